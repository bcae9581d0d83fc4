/*
 * Implements the script unlock call: under the shared prototype's monitor it sets the called
 * object's LOCKED flag to false, creating the flag if it is absent, then wakes every thread
 * waiting in lock. It returns true in every case, including when there is no this object.
 */
package com.lanroto.xa.objectmodel.project;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESConversionException;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

/**
 * Implementation of the Locking.unlock function
 */
class LockingUnlockFunction extends ESBuiltinFunctionObject {

    private final LockingPrototype prototype;

    /**
     * Constructs an LockingUnlockFunction
     */
    public LockingUnlockFunction(LockingPrototype prototype, int length) {
        super(length);
        this.prototype = prototype;
    }

    /**
     * Unlocks the object.
     *
     * No arguments. Returns true always.
     */
    public synchronized ESRunObject call(ESRunObject[] arguments, ContextInterface context) {
      if(esThis == null) {
          return new ESObject(true, true, context);
      }
      // This is the monitor that lock waits on, so a waiter cannot read the flag between this
      // write and the notifyAll.
      synchronized (prototype) {
          ESRunObject locked;
          try {
              locked = ((ESObjectAccessInterface)esThis).get(LockingPrototype.LOCKED);
          }
          catch (NoSuchFieldException exc) {
              // A missing flag is created already false, so unlocking an object that was never
              // locked only adds the hidden property.
              locked = prototype.setLockedProperty(esThis, false);
          }

          try {
              ((ESObject)locked).setBooleanValue(false);
          }
          catch (ESConversionException exc) {
              // strange, no trouble here.
          }

          prototype.notifyAll(); // tell the waiters to look at their flags again
      }
      
      return new ESObject(true, true, context);
    }

}
