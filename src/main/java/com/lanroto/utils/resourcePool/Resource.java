package com.lanroto.utils.resourcePool;

/**
 * Wraps one created object with an in-use flag. It keeps its collection so it can return or remove
 * itself, and keeps its creator so it can destroy the object.
 */
public class Resource
{
  protected Object object;
  protected ResourceCollectionInterface collector;
  protected ResourceCreatorInterface creator;
  protected boolean inUse;


  /**
   * Resource - creates a new instance of a resource
   */
  public Resource(ResourceCreatorInterface creator,
                  ResourceCollectionInterface collector)
          throws Exception
  {
    this.collector = collector;
    this.creator = creator;
    // inUse starts false. If create() throws, the constructor fails and no resource exists.
    object = creator.create();
  }


  /**
   * destroy - completely destroys this resource and all associated
   * resources
   */
  public void destroy()
  {
    // Remove the resource from the collection holding
    collector.removeResource(this);

    // Call the creators destroy method in order to clean up the
    // associated resources.
    creator.destroy(object);
  }


  /**
   * finished - indicates that this resource is finished and is to
   * be returned to the collection for possible re-using
   */
  public void finished()
  {
    // Returns the resource for reuse. ExpandingResourceCollection does this only by clearing the
    // in-use flag.
    collector.finished(this);
  }


  /**
   * getInUse - returns the in-use flag
   */
  public boolean getInUse()
  {
    return inUse;
  }


  /**
   * getObject - returns the *real* object this resource represents
   */
  public Object getObject()
  {
    return object;
  }


  /**
   * setInUse - sets the in-use flag
   */
  public void setInUse(boolean val)
  {
    inUse = val;
  }

}
