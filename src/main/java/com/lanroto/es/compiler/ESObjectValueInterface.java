/*
 * Describes a script value that can report its kind (boolean, null, numeric, primitive, string or
 * undefined), convert itself to a boolean, double or string, and be overwritten in place; the
 * setters may refuse with ESConversionException.
 */
package com.lanroto.es.compiler;

public interface ESObjectValueInterface extends ESObjectAccessInterface {
	boolean booleanValue();

	ESRunObject copy();

	double doubleValue();

	boolean isBoolean();

	boolean isNull();

	boolean isNumeric();

	boolean isPrimitive();

	boolean isString();

	boolean isUndefined();

	String primitiveValue();

	void setBooleanValue(boolean value) throws ESConversionException;

	void setDoubleValue(double value) throws ESConversionException;

	void setNull();

	void setStringValue(String value) throws ESConversionException;

	String stringValue();
}
