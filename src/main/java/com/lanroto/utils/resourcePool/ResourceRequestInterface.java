/*
 * Supplies a request's Pool key and the creator for new resources.
 */
package com.lanroto.utils.resourcePool;

public interface ResourceRequestInterface
{
  public String getKey();

  public ResourceCreatorInterface getResourceCreator();
}
