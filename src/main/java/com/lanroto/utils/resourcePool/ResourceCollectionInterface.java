/*
 * Contract for one key's resource collection: Pool hands it requests, and each Resource reports
 * back through finished and removeResource.
 */
package com.lanroto.utils.resourcePool;

public interface ResourceCollectionInterface
{
  public void addResource(com.lanroto.utils.resourcePool.Resource resource);

  public void finished(com.lanroto.utils.resourcePool.Resource resource);

  public com.lanroto.utils.resourcePool.Resource getResource(ResourceRequestInterface rri) throws Exception;

  public void removeResource(Resource resource);
}
