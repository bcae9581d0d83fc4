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
    public LockingLockFunction(LockingPrototype prototype, int length) {
        super(length);
        this.prototype = prototype;
    }

    /**
     * Locks the object, waiting while another holds it. The flags of all the
     * objects of the prototype are read and set under its monitor, which
     * waiting releases, so waiting for one object holds up no other.
     *
     * No arguments. Returns true if the object could be successfully locked.
     */
    public ESRunObject call(ESRunObject[] arguments, ContextInterface context) {
      // With no receiver there is no flag to lock; the call still returns true.
      if(esThis == null) {
          return new ESObject(true, true, context);
      }
      // Every object of this prototype shares one monitor, the one unlock notifies. Waiting
      // releases it, so one waiting caller blocks no other caller.
      synchronized (prototype) {
          ESRunObject locked;
          try {
              locked = ((ESObjectAccessInterface)esThis).get(LockingPrototype.LOCKED);
          }
          catch (NoSuchFieldException exc) {
              // An object never locked before gets its flag created here, unset, so the loop below
              // does not wait.
              locked = prototype.setLockedProperty(esThis, false);
          }

          // object already is locked, wait for it to be unlocked; an unlock wakes
          // every waiter, of this object or another, so the flag is looked at again
          while(prototype.toBoolean(locked)) {
              try {
                  prototype.wait();
              }
              catch (InterruptedException exc) {
                  // the flag is the holder's: it stays set
                  throw context.newRuntimeException("Unexpected exception in lock() function " + exc.getMessage());
              }
          }

          // Set while still holding the monitor, so no other lock call can see the flag unset
          // between the loop and this line.
          try {
              ((ESObject)locked).setBooleanValue(true);
          }
          catch (ESConversionException exc) {
              throw context.newRuntimeException("Unexpected exception setting lock true: " + exc.getMessage());
          }
      }
      // Reached only with the flag set by this call; the failure paths throw.
      return new ESObject(true, true, context);
    }

}
