package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESConversionException;
import com.lanroto.es.compiler.ESRunObject;

/**
 * The base of host objects that stay objects: assigning a value does not
 * turn them into a primitive, and a copy is the object itself. Subclasses
 * set their class, prototype and type and call scriptFunctions() themselves.
 */
public class NoneModifyingBaseESObject extends ESObject {
	public NoneModifyingBaseESObject(ContextInterface context) {
		super(context);
	}

	public ESRunObject copy() {
		return this;
	}

	public void setBooleanValue(boolean value) throws ESConversionException {
		throw new ESConversionException(esClass);
	}

	public void setDoubleValue(double value) throws ESConversionException {
		throw new ESConversionException(esClass);
	}

	public void setNull() {
	}

	public void setStringValue(String value) throws ESConversionException {
		throw new ESConversionException(esClass);
	}
}
