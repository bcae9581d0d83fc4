/*
 * Presents a Java array of any component type as a script array. Reads convert elements with
 * javaToES and pass the array's augmented finder to each returned wrapper. Writes convert script
 * values with ESToJava to the component type. Besides numeric indices, string lookups answer the
 * pseudo-properties length and isArray; the length is fixed at construction, and the value setters
 * are refused.
 */
package com.lanroto.es.compiler;

import java.lang.reflect.Array;
import java.util.Enumeration;

public class JavaArray extends JavaEcmascriptConversions implements JavaWrapperInterface, HasAugmentedFinderInterface, ESObjectValueInterface, ESArrayAccessInterface {
	class EmptyEnumeration implements Enumeration {
		public EmptyEnumeration() {
		}

		public boolean hasMoreElements() {
			return false;
		}

		public Object nextElement() {
			return null;
		}
	}

	public JavaArray(Object array) {
		this.array = array;
		length = Array.getLength(array);
		// The component type decides isPrimitive (int[] gives true, String[] gives false) and is
		// the target type for writes.
		requiredType = array.getClass().getComponentType();
		isPrimitive = requiredType.isPrimitive();
	}

	public void accept(ESRunObjectVisitorInterface v) {
		v.visitESRunObject(this);
	}

	public boolean booleanValue() {
		return array != null;
	}

	/**
	 * Returns itself, so a copy shares the same underlying array.
	 */
	public ESRunObject copy() {
		return this;
	}

	/**
	 * Reports success without removing anything, since a fixed-length array has no deletable
	 * slots.
	 */
	public boolean delete(String index) {
		return true;
	}

	public double doubleValue() {
		return Double.NaN;
	}

	public Enumeration fields() {
		return new EmptyEnumeration();
	}

	public ESRunObject get(int index) throws NoSuchFieldException {
		// Out-of-range indices, negatives included, throw instead of yielding undefined.
		if (index >= 0 && index < length) {
			ESRunObject retval = javaToES(Array.get(array, index));
			// A wrapper returned by a read receives the array's finder and, if it is a JavaObject,
			// the array's primitive flag.
			if (retval instanceof HasAugmentedFinderInterface)
				((HasAugmentedFinderInterface) retval).setAugmentedFinder(augmentedFinder);
			if (retval instanceof JavaObject)
				((JavaObject) retval).setPrimitive(isPrimitive);
			return retval;
		} else {
			throw new FrameNoSuchFieldException(Integer.toString(index));
		}
	}

	public ESRunObject get(String index) throws NoSuchFieldException {
		try {
			// Numeric strings go through get(int): on a length-3 array, "1" reads element 1, while
			// "5" or "-1" parse and then throw from the range check rather than reaching the catch
			// below.
			return get(Integer.parseInt(index));
		} catch (NumberFormatException e) {
			// Only non-numeric names reach this point; length is checked before isArray, and any
			// other name throws.
			if (index.equals(LENGTH))
				return new JavaObject(new Integer(length));
			if (index.equals(IS_ARRAY))
				return new JavaObject(new Boolean(true));
			throw new FrameNoSuchFieldException(index);
		}
	}

	public int getLength() {
		return length;
	}

	public Object getObject() {
		return array;
	}

	public boolean hasFields() {
		return false;
	}

	public boolean isBoolean() {
		return false;
	}

	public boolean isNull() {
		return array == null;
	}

	public boolean isNumeric() {
		return false;
	}

	public boolean isPrimitive() {
		return isPrimitive;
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

	public void put(int index, ESRunObject value) {
		// Writes outside 0..length-1 are silently ignored, so the array never grows.
		if (index >= 0 && index < length)
			try {
				Array.set(array, index, ESToJava(value, requiredType));
			} catch (ConversionException ce) {
				// The conversion failure is rethrown unchecked with a message naming the expected
				// component type.
				throw new RuntimeException((new StringBuffer()).append("Conversion exception. Expected ").append(requiredType.toString()).toString());
			}
	}

	public void put(String index, ESRunObject value) {
		try {
			put(Integer.parseInt(index), value);
		} catch (NumberFormatException e) {
			// A non-numeric index cannot be written, and the name itself becomes the exception
			// message.
			throw new RuntimeException(index);
		}
	}

	public void setAugmentedFinder(AugmentedPropertyInterface augmentedFinder) {
		this.augmentedFinder = augmentedFinder;
	}

	public void setBooleanValue(boolean b) throws ESConversionException {
		throw new ESConversionException();
	}

	public void setDoubleValue(double d) throws ESConversionException {
		throw new ESConversionException();
	}

	/**
	 * Does nothing, so the wrapped array is kept.
	 */
	public void setNull() {
	}

	public void setStringValue(String value) throws ESConversionException {
		throw new ESConversionException();
	}

	/**
	 * Joins each element's stringValue with commas and no trailing separator, so an empty array
	 * gives an empty string.
	 */
	public String stringValue() {
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < length; i++) {
				// Each element wrapper must implement ESObjectValueInterface, or this cast throws
				// ClassCastException.
				ESObjectValueInterface obj = (ESObjectValueInterface) get(i);
				sb.append(obj.stringValue());
				if (i != length - 1)
					sb.append(",");
			}

		} catch (NoSuchFieldException nsfe) {
		}
		return sb.toString();
	}

	private static final String LENGTH = "length";
	private static final String IS_ARRAY = "isArray";
	protected AugmentedPropertyInterface augmentedFinder;
	protected Object array;
	protected int length;
	protected boolean isPrimitive;
	/**
	 * The component type that written values are converted to before storage.
	 */
	protected Class requiredType;
}
