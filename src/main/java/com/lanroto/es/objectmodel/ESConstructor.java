package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESConstructorInterface;
import com.lanroto.es.compiler.ESRunObject;

/**
 * The base of the constructors of a class, <code>new X(...)</code> and
 * <code>X(...)</code>. Its prototype, getEsPrototype() and
 * <code>X.prototype</code>, is the one of the objects it makes.
 */
public abstract class ESConstructor extends ESObjectFunctions implements ESConstructorInterface {
	/**
	 * @param length the number of arguments the constructor declares; scripts
	 * cannot read it, so it is not kept
	 */
	public ESConstructor(String className, int length, ESRunObject instancePrototype, ContextInterface context) {
		super(className, instancePrototype, context);
	}

	/**
	 * @return the class name
	 */
	public String getReferencedName() {
		return esClass;
	}
}
