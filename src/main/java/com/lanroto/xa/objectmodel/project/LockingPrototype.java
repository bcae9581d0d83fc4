/*
 * Defines the Locking script prototype, based on Object, whose lock and unlock builtins both use
 * this one instance as the monitor they synchronize, wait and notify on. setLockedProperty puts a
 * fresh boolean flag on an object under LOCKED and, for ESRoot objects, marks it non-deletable and
 * non-enumerable.
 */
package com.lanroto.xa.objectmodel.project;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.es.objectmodel.ESPrototype;
import com.lanroto.es.objectmodel.ESRoot;

/**
 * Provides a prototype for locking. Here are all the defined functions:
 *
 * <ul><tt><li>lock()</li>
 *         <li>unlock()</li>
 * </tt></ul>
 *
 */

public class LockingPrototype extends ESPrototype {  

	public static final String ClassName = "Locking";

	public static final String LOCKED = "xoologyLockingLock";

	public LockingPrototype ( ContextInterface context ) {
		super(ClassName, context.getPrototype("Object"), context);
	}

	protected void scriptFunctions() {
		putBuiltIn("lock", new LockingLockFunction(this, 0));
		putBuiltIn("unlock", new LockingUnlockFunction(this, 0));
	}

	/**
	 * Puts the xoologyLockingLock property on the object
	 */
	protected ESRunObject setLockedProperty(ESRunObject object, boolean isLocked) {
		ESRunObject property = new ESObject(isLocked, context);
		((ESObjectAccessInterface)object).put(LOCKED, property);

		if (object instanceof ESRoot) {
			// The flags go on the ESProperty slot that localGet returns, not on the value put
			// above; a missing or non-ESProperty slot is left as it is.
			ESRunObject field = ((ESRoot)object).localGet(LOCKED);
			if(field != null && field instanceof ESProperty) {
				((ESProperty)field).setDontDelete(true);
				((ESProperty)field).setDontEnum(true);
			}
		}

		return property;
	}


}
