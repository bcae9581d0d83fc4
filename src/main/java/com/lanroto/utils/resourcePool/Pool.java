package com.lanroto.utils.resourcePool;

import java.util.Hashtable;

/**
 * Maps each request key to its own resource collection. The collection is created on the first
 * request for that key.
 */
public class Pool extends Hashtable
{

  /**
   * getNewResourceCollection - creates a new resource collection to
   * hold the resource. Can be overridden to provide an alternative
   * collection type.
   */
  public ResourceCollectionInterface getNewResourceCollection()
  {
    return new ExpandingResourceCollection();
  }


  /**
   * getResource - returns a resource based on the request key. A new
   * resource is created using the request creator if necessary.
   */
  public Resource getResource(ResourceRequestInterface rri)
          throws Exception
  {
    // Hashtable rejects null keys, so a request whose getKey returns null fails with
    // NullPointerException.
    String key = rri.getKey();
    ResourceCollectionInterface collection =
            (ResourceCollectionInterface) get(key);
    if (collection == null) {
      // Create a new collection
      collection = getNewResourceCollection();
      put(key, collection);
    }

    // Use the collection to return a suitable resource
    return collection.getResource(rri);
  }

}
