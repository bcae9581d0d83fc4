/*
 * Makes and disposes of the objects that each Resource wraps.
 */
package com.lanroto.utils.resourcePool;

public interface ResourceCreatorInterface
{
  public Object create() throws Exception;

  public void destroy(Object object);

}
