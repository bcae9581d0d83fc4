package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;

/**
 * The base of objects with built-in functions: the constructor sets the
 * class and the prototype, then calls the hooks constants() and
 * scriptFunctions(), in which subclasses add their built-ins with putBuiltIn.
 */
public class ESObjectFunctions extends ESObject {
	public ESObjectFunctions(String esClass, ESRunObject prototype, ContextInterface context) {
		super(context);
		type = OBJECT;
		setEsClass(esClass);
		esPrototype = prototype;
		constants();
		scriptFunctions();
	}

	/**
	 * Adds the constant properties; none here.
	 */
	protected void constants() {
	}

	/**
	 * Adds a built-in: ReadOnly, DontEnum and DontDelete.
	 */
	protected void putBuiltIn(String name, ESRunObject value) {
		ESProperty p = new ESProperty(value);
		p.setReadOnly(true);
		p.setDontEnum(true);
		p.setDontDelete(true);
		esProperties.put(name, p);
	}

	/**
	 * Adds the built-in functions; none here.
	 */
	protected void scriptFunctions() {
	}
}
