package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;

/**
 * A prototype: holds what the objects of a class share, and is registered
 * in the context under the class name.
 */
public class ESPrototype extends ESObjectFunctions {
	public ESPrototype(String className, ESRunObject parentPrototype, ContextInterface context) {
		super(className, parentPrototype, context);
	}

	/**
	 * Adds a built-in of a core prototype as ECMA-262 does: DontEnum only, so
	 * objects may replace it.
	 */
	protected void putDontEnum(String name, ESRunObject value) {
		put(name, value);
		((ESProperty) localGet(name)).setDontEnum(true);
	}
}
