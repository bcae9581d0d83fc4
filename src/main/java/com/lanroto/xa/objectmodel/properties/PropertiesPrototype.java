package com.lanroto.xa.objectmodel.properties;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.objectmodel.ESPrototype;

/**
 * The prototype of the Properties objects, and the parent of the one of
 * InternationalTokens.
 */
public class PropertiesPrototype extends ESPrototype {
	public static final String ClassName = "Properties";

	public PropertiesPrototype(ContextInterface ci) {
		super(ClassName, ci.getPrototype("Object"), ci);
	}

	protected void scriptFunctions() {
		putBuiltIn("read", new PropertiesRead(this, 0));
	}
}
