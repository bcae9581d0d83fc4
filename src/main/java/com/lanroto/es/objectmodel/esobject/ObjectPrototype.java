/*
 * Roots every prototype chain by passing null as its own prototype. It registers toString and
 * valueOf with putDontEnum, and both read the receiver esThis.
 */
package com.lanroto.es.objectmodel.esobject;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESPrototype;
import com.lanroto.es.objectmodel.ESRoot;

/**
 * The prototype of all objects, at the end of every prototype chain:
 * <code>toString()</code> and <code>valueOf()</code>.
 */
public class ObjectPrototype extends ESPrototype {
	public static final String ClassName = "Object";

	public ObjectPrototype(ContextInterface context) {
		super(ClassName, null, context);
	}

	protected void scriptFunctions() {
		putDontEnum("toString", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				// Uses the receiver's class, so a Date gives "[object Date]", while a receiver
				// that is not an ESRoot reports "Object".
				String esClass = esThis instanceof ESRoot ? ((ESRoot) esThis).getEsClass() : ClassName;
				return new ESObject("[object " + esClass + "]", context);
			}
		});
		putDontEnum("valueOf", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				// Returns the receiver itself. With no receiver it builds a value from the context
				// alone.
				return esThis == null ? new ESObject(context) : esThis;
			}
		});
	}
}
