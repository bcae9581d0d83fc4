package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A Java object as a script value. Its public fields and methods are its
 * properties; a number, boolean or string behaves as that primitive.
 */
public class JavaObject extends JavaEcmascriptConversions implements JavaWrapperInterface, ESObjectValueInterface {
	protected Object object;
	protected boolean primitive;

	public JavaObject(Object object) {
		this.object = object;
	}

	public void accept(ESRunObjectVisitorInterface visitor) {
		visitor.visitESRunObject(this);
	}

	public boolean booleanValue() {
		if (object instanceof Boolean) {
			return ((Boolean) object).booleanValue();
		}
		if (object instanceof Number) {
			double d = doubleValue();
			return d != 0 && !Double.isNaN(d);
		}
		if (isString()) {
			return stringValue().length() > 0;
		}
		return object != null;
	}

	public ESRunObject copy() {
		return this;
	}

	public boolean delete(String name) {
		return false;
	}

	public double doubleValue() {
		if (object instanceof Number) {
			return ((Number) object).doubleValue();
		}
		if (object instanceof Boolean) {
			return ((Boolean) object).booleanValue() ? 1 : 0;
		}
		if (object == null) {
			return 0;
		}
		return ESObject.StringToNumber(stringValue());
	}

	public Enumeration fields() {
		return new Vector().elements();
	}

	/**
	 * @return a public field (a primitive one as a live view), else the
	 * public methods of that name as a function bound to the object
	 * @throws NoSuchFieldException if the class has neither
	 */
	public ESRunObject get(String name) throws NoSuchFieldException {
		if (object == null) {
			throw new FrameNoSuchFieldException(name);
		}
		return Member(object.getClass(), object, name);
	}

	public Object getObject() {
		return object;
	}

	public boolean hasFields() {
		return false;
	}

	public boolean isBoolean() {
		return object instanceof Boolean;
	}

	public boolean isNull() {
		return object == null;
	}

	public boolean isNumeric() {
		return object instanceof Number;
	}

	public boolean isPrimitive() {
		return primitive || object == null || isNumeric() || isBoolean() || isString();
	}

	public boolean isString() {
		return object instanceof String || object instanceof Character;
	}

	public boolean isUndefined() {
		return false;
	}

	public String primitiveValue() {
		return stringValue();
	}

	/**
	 * Sets a public field.
	 */
	public void put(String name, ESRunObject value) {
		if (object != null) {
			SetField(object.getClass(), object, name, value);
		}
	}

	public void setBooleanValue(boolean value) throws ESConversionException {
		throw new ESConversionException();
	}

	public void setDoubleValue(double value) throws ESConversionException {
		throw new ESConversionException();
	}

	public void setNull() {
	}

	/**
	 * Marks a value read from an array of a primitive type.
	 */
	public void setPrimitive(boolean primitive) {
		this.primitive = primitive;
	}

	public void setStringValue(String value) throws ESConversionException {
		throw new ESConversionException();
	}

	public String stringValue() {
		if (object instanceof Number) {
			return ESObject.NumberToString(((Number) object).doubleValue());
		}
		return String.valueOf(object);
	}

	/**
	 * @return the public field, or methods, of that name; static ones only if target is null
	 */
	static ESRunObject Member(Class c, Object target, String name) throws NoSuchFieldException {
		try {
			Field f = c.getField(name);
			if (target != null || Modifier.isStatic(f.getModifiers())) {
				if (f.getType() == Boolean.TYPE) {
					return new JavaBooleanObject(f, target);
				}
				if (f.getType().isPrimitive()) {
					return new JavaPrimitiveField(f, target);
				}
				return javaToES(f.get(target));
			}
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
		Method[] methods = c.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name) && (target != null || Modifier.isStatic(methods[i].getModifiers()))) {
				return new JavaMethod(c, target, name);
			}
		}
		throw new FrameNoSuchFieldException(name);
	}

	/**
	 * Sets a public field, converting the value to its type.
	 */
	static void SetField(Class c, Object target, String name, ESRunObject value) {
		try {
			Field f = c.getField(name);
			f.set(target, ESToJava(value, f.getType()));
		} catch (Exception e) {
			throw new RuntimeException("Cannot set Java field " + name + ": " + e);
		}
	}
}
