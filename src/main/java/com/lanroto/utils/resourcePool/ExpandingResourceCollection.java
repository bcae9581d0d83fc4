package com.lanroto.utils.resourcePool;

import java.util.Vector;

/**
 * Holds the resources for one key and never shrinks on its own. It reuses any free resource and
 * otherwise creates a new one; there is no upper limit.
 */
public class ExpandingResourceCollection extends Vector implements ResourceCollectionInterface
{

  /**
   * addResource - adds a new resource to the collection
   */
  public synchronized void addResource(Resource resource)
  {
    addElement(resource);
  }


  /**
   * finished - called to indicate that a resource is finished
   */
  public void finished(Resource resource)
  {
    // Mark this resource as not in use
    resource.setInUse(false);
  }


  /**
   * getResource - returns a resource based on the given request
   */
  public synchronized Resource getResource(ResourceRequestInterface rri)
          throws Exception
  {
    Resource resource = null;

    // Search the current collection to see if we have a free resource
    int i = size() - 1;

    while (i >= 0) {
      Resource curResource = (Resource) elementAt(i);
      if (!curResource.getInUse()) {
        resource = curResource;
        resource.setInUse(true);
        break;
      }
      i--;
    }

    // If resource is null, then we have not found one. Create a new
    // (free) one and call ourselves again, which then picks it up.
    if (resource == null) {
      // The new resource is appended not in use, so the recursive call finds it first.
      // creator.create() runs while this collection's lock is held; any exception it throws
      // propagates and nothing is added.
      addResource(new Resource(rri.getResourceCreator(), this));
      resource = getResource(rri);
    }

    return resource;
  }


  /**
   * removeResource - removes the given resource from the collection
   */
  public synchronized void removeResource(Resource resource)
  {
    remove(resource);
  }

}
