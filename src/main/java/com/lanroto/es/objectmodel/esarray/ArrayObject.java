package com.lanroto.es.objectmodel.esarray;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A script array: its elements are the properties named by an index
 * ("0", "1", ...); <code>length</code> is one more than the highest index
 * put, and setting it smaller drops the elements past it.
 */
public class ArrayObject extends ESObject implements ESArrayAccessInterface {
	public static final String LENGTH = "length";

	protected int length;

	public ArrayObject(ESRunObject prototype, ContextInterface context) {
		super(context);
		type = OBJECT;
		setEsClass(ArrayPrototype.ClassName);
		esPrototype = prototype;
	}

	/**
	 * An array of the first count elements.
	 */
	public ArrayObject(ESRunObject prototype, ESRunObject[] elements, int count, ContextInterface context) {
		this(prototype, context);
		for (int i = 0; i < count; i++) {
			put(i, elements[i]);
		}
	}

	public boolean delete(String name) {
		return !LENGTH.equals(name) && super.delete(name);
	}

	public ESRunObject get(int index) throws NoSuchFieldException {
		return get(Integer.toString(index));
	}

	public ESRunObject get(String name) throws NoSuchFieldException {
		if (LENGTH.equals(name)) {
			return new ESObject(length, context);
		}
		return super.get(name);
	}

	public int getLength() {
		return length;
	}

	/**
	 * @return the elements as strings, undefined and null ones empty, between separators
	 */
	public String join(String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			ESRunObject e = element(i);
			if (e != null && !(e instanceof ESObjectValueInterface && (((ESObjectValueInterface) e).isUndefined() || ((ESObjectValueInterface) e).isNull()))) {
				sb.append(toString(e));
			}
		}
		return sb.toString();
	}

	public void put(int index, ESRunObject value) {
		put(Integer.toString(index), value);
	}

	public void put(String name, ESRunObject value) {
		if (LENGTH.equals(name)) {
			setLength((int) Math.min(toUint32(value), Integer.MAX_VALUE));
			return;
		}
		super.put(name, value);
		int i = Index(name);
		if (i >= length && localGet(name) != null) {
			length = i + 1;
		}
	}

	/**
	 * Reverses the elements in place.
	 */
	public void reverse() {
		for (int i = 0, j = length - 1; i < j; i++, j--) {
			ESRunObject a = element(i);
			ESRunObject b = element(j);
			set(i, b);
			set(j, a);
		}
	}

	/**
	 * Sorts the elements in place, by their strings or by the result of the
	 * compare function; undefined elements go last.
	 */
	public void sort(final ESCallInterface compare, final ContextInterface context) {
		Vector v = new Vector();
		for (int i = 0; i < length; i++) {
			v.addElement(element(i));
		}
		Collections.sort(v, new Comparator() {
			public int compare(Object x, Object y) {
				boolean xu = x == null || ((x instanceof ESObjectValueInterface) && ((ESObjectValueInterface) x).isUndefined());
				boolean yu = y == null || ((y instanceof ESObjectValueInterface) && ((ESObjectValueInterface) y).isUndefined());
				if (xu || yu) {
					return xu == yu ? 0 : (xu ? 1 : -1);
				}
				if (compare != null) {
					double d = toNumber(compare.call(new ESRunObject[] { (ESRunObject) x, (ESRunObject) y }, context));
					return d < 0 ? -1 : (d > 0 ? 1 : 0);
				}
				return ArrayObject.this.toString((ESRunObject) x).compareTo(ArrayObject.this.toString((ESRunObject) y));
			}
		});
		for (int i = 0; i < length; i++) {
			set(i, (ESRunObject) v.elementAt(i));
		}
	}

	public String stringValue() {
		return join(",");
	}

	/**
	 * @return the element, or null where there is none
	 */
	protected ESRunObject element(int i) {
		try {
			return get(i);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	/**
	 * Puts the element, or deletes it for null.
	 */
	protected void set(int i, ESRunObject value) {
		if (value == null) {
			super.delete(Integer.toString(i));
		} else {
			put(i, value);
		}
	}

	protected void setLength(int newLength) {
		Enumeration keys = esProperties.keys();
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			if (Index(name) >= newLength) {
				super.delete(name);
			}
		}
		length = newLength;
	}

	/**
	 * @return the array index a property name stands for, or -1
	 */
	protected static int Index(String name) {
		int n = name.length();
		if (n == 0 || n > 10 || (n > 1 && name.charAt(0) == '0')) {
			return -1;
		}
		long i = 0;
		for (int k = 0; k < n; k++) {
			char c = name.charAt(k);
			if (c < '0' || c > '9') {
				return -1;
			}
			i = i * 10 + c - '0';
		}
		return i < Integer.MAX_VALUE ? (int) i : -1;
	}
}
