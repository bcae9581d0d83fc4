/*
 * Wraps one primitive public field of a Java object and reads it through reflection at each call,
 * so it always shows the field's current value. Numbers come from getDouble, writes go through
 * ESToJava to the field's type, and copy freezes the value read now into a JavaObject.
 */
package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESObject;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A live view of a numeric (or char) public field of a Java object, read
 * and written through reflection; JavaBooleanObject is the one of a boolean field.
 */
public class JavaPrimitiveField implements ESObjectValueInterface {
	/**
	 * obj is null for a static field, since Member passes a null target only for static members.
	 */
	protected Field field;
	protected Object obj;

	public JavaPrimitiveField(Field field, Object obj) {
		this.field = field;
		this.obj = obj;
	}

	public void accept(ESRunObjectVisitorInterface visitor) {
		visitor.visitESRunObject(this);
	}

	public boolean booleanValue() {
		double d = doubleValue();
		// Zero and NaN are false; 2.5 is true.
		return d != 0 && !Double.isNaN(d);
	}

	/**
	 * @return the value the field has now
	 */
	public ESRunObject copy() {
		try {
			// A fresh JavaObject holds the value as read now, so a variable that took this copy
			// does not change when the field later does.
			return new JavaObject(field.get(obj));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public boolean delete(String name) {
		return false;
	}

	public double doubleValue() {
		if (isBoolean()) {
			return booleanValue() ? 1 : 0;
		}
		try {
			// getDouble widens the field's type, so an int field of 7 reads as 7.0.
			return field.getDouble(obj);
		} catch (IllegalAccessException e) {
			// A field reflection may not read gives NaN.
			return Double.NaN;
		}
	}

	public Enumeration fields() {
		return new Vector().elements();
	}

	public ESRunObject get(String name) throws NoSuchFieldException {
		throw new FrameNoSuchFieldException(name);
	}

	public boolean hasFields() {
		return false;
	}

	public boolean isBoolean() {
		return false;
	}

	public boolean isNull() {
		return false;
	}

	public boolean isNumeric() {
		return !isBoolean();
	}

	public boolean isPrimitive() {
		return true;
	}

	public boolean isString() {
		return false;
	}

	public boolean isUndefined() {
		return false;
	}

	public String primitiveValue() {
		return stringValue();
	}

	/**
	 * A field value has no properties, so a put is dropped.
	 */
	public void put(String name, ESRunObject value) {
	}

	public void setBooleanValue(boolean value) throws ESConversionException {
		throw new ESConversionException(field.getName());
	}

	/**
	 * Sets the field, converted to its type.
	 */
	public void setDoubleValue(double value) throws ESConversionException {
		try {
			// The double is wrapped and narrowed by ESToJava: 3.7 put into an int field stores 3,
			// through intValue.
			field.set(obj, JavaEcmascriptConversions.ESToJava(new JavaObject(new Double(value)), field.getType()));
		} catch (Exception e) {
			throw new ESConversionException(e.getMessage());
		}
	}

	public void setNull() {
	}

	public void setStringValue(String value) throws ESConversionException {
		throw new ESConversionException(field.getName());
	}

	public String stringValue() {
		return isBoolean() ? String.valueOf(booleanValue()) : ESObject.NumberToString(doubleValue());
	}
}
