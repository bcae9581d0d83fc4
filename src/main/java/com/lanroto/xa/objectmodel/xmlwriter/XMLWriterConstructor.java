/*
 * Makes the script constructor for XMLWriter; a plain call and a call with new both go through
 * construct, so both give the same kind of object.
 */
package com.lanroto.xa.objectmodel.xmlwriter;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

/**
 * Constructs an XMLWriter: <code>new XMLWriter()</code>.
 */
public class XMLWriterConstructor extends ESConstructor {
	public static final int ConstructorLength = 0;
	public static final String ClassName = "XMLWriter";

	public XMLWriterConstructor(ContextInterface ci) {
		super(ClassName, ConstructorLength, ci.getPrototype("Object"), ci);
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
		return construct(args, ci);
	}

	/**
	 * Arguments are ignored; each call gives a new writer with an empty buffer and no open
	 * elements.
	 */
	public ESRunObject construct(ESRunObject[] args, ContextInterface ci) {
		return new XMLWriterObject(getEsPrototype(), ci);
	}
}
