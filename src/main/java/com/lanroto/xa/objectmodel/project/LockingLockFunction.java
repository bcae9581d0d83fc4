package com.lanroto.xa.objectmodel.project;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESConversionException;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

/**
 * Implementation of the Locking.lock function
 */
class LockingLockFunction extends ESBuiltinFunctionObject {

    private final LockingPrototype prototype;

    /**
     * Constructs an LockingLockFunction.
     */
    public LockingLockFunction(LockingPrototype prototype, int additionalAttributes) {
        super(additionalAttributes);
        this.prototype = prototype;
    }

    /**
     * Locks the object.
     *
     * No arguments. Returns true if the object could be successfully locked.
     */
    public synchronized ESRunObject call(ESRunObject[] arguments, ContextInterface context) {
      if(esThis == null) {
          return new ESObject(true, true, context);
      }
      ESRunObject locked;
      try {
          locked = ((ESObjectAccessInterface)esThis).get(LockingPrototype.LOCKED);
      }
      catch (NoSuchFieldException exc) {
          locked = prototype.setLockedProperty(esThis, false);
      }

      if(prototype.toBoolean(locked)) {
          // object already is locked, wait for it to be unlocked
          try {
              // the monitor unlock notifies; the flag is checked again under it
              synchronized (prototype) { if (prototype.toBoolean(locked)) prototype.wait(); }
          }
          catch (InterruptedException exc) {
              // release the lock flag and let a waiting thread know before failing
              try {
                  ((ESObject)locked).setBooleanValue(false);
              }
              catch (ESConversionException c1) {

              }
              synchronized (prototype) { prototype.notify(); }
              throw context.newRuntimeException("Unexpected exception in lock() function " + exc.getMessage());
          }
      }

      try {
          ((ESObject)locked).setBooleanValue(true);
      }
      catch (ESConversionException exc) {
          throw context.newRuntimeException("Unexpected exception setting lock true: " + exc.getMessage());
      }
      return new ESObject(true, true, context);
    }

}
