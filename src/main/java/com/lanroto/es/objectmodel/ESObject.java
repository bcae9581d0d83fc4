package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESConversionException;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ESRunObjectVisitorInterface;
import com.lanroto.es.compiler.FrameNoSuchFieldException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A script value: undefined, null, a boolean, a number, a string or an
 * object (type codes 0 to 5). Any of them holds properties in ESProperty
 * slots and finds what it does not hold through its prototype,
 * <code>esPrototype</code>, which the name "prototype" reads and writes.
 * <P>
 * The conversion helpers follow ECMA-262, except that toInteger keeps NaN.
 */
public class ESObject extends ESRoot implements ESObjectValueInterface {
	/**
	 * Keep UNDEFINED and NULL the two lowest codes: SimpleNode.Equals tests tx <= NULL to treat
	 * undefined and null as equal.
	 */
	public static final int UNDEFINED = 0;
	public static final int NULL = 1;
	public static final int BOOLEAN = 2;
	public static final int NUMBER = 3;
	public static final int STRING = 4;
	public static final int OBJECT = 5;

	public static final String PROTOTYPE = "prototype";

	protected ContextInterface context;
	protected int type = UNDEFINED;
	protected ESRunObject esPrototype;
	protected boolean boolValue;
	protected double numValue;
	protected String strValue;

	/**
	 * Undefined.
	 */
	public ESObject(ContextInterface context) {
		this.context = context;
	}

	/**
	 * A string; null gives the null value.
	 */
	public ESObject(String value, ContextInterface context) {
		this(context);
		if (value == null) {
			type = NULL;
		} else {
			type = STRING;
			strValue = value;
		}
	}

	public ESObject(double value, ContextInterface context) {
		this(context);
		type = NUMBER;
		numValue = value;
	}

	public ESObject(boolean value, ContextInterface context) {
		this(context);
		type = BOOLEAN;
		boolValue = value;
	}

	/**
	 * A boolean, or null if isNull is true.
	 */
	public ESObject(boolean value, boolean isNull, ContextInterface context) {
		this(value, context);
		if (isNull) {
			type = NULL;
		}
	}

	public void accept(ESRunObjectVisitorInterface visitor) {
		visitor.visitESRunObject(this);
	}

	public boolean booleanValue() {
		switch (type) {
		case BOOLEAN:
			return boolValue;
		case NUMBER:
			// numValue == 0 is also true for -0, so both zeros and NaN are false.
			return !(numValue == 0 || Double.isNaN(numValue));
		case STRING:
			return strValue.length() > 0;
		case OBJECT:
			return true;
		default:
			return false;
		}
	}

	/**
	 * @return false if the prototype may not be replaced
	 */
	public boolean canPutPrototype() {
		return true;
	}

	/**
	 * @return false if the property, or the one it would hide, is ReadOnly
	 */
	protected boolean canPut(String name) {
		// An own slot decides alone. Otherwise only ESObject prototypes are asked, and any other
		// prototype lets the put through.
		ESProperty p = (ESProperty) localGet(name);
		if (p != null) {
			return !p.isReadOnly();
		}
		if (esPrototype instanceof ESObject) {
			return ((ESObject) esPrototype).canPut(name);
		}
		return true;
	}

	/**
	 * @return an object itself, or a new value equal to a primitive, with its prototype and class
	 */
	public ESRunObject copy() {
		if (type == OBJECT) {
			return this;
		}
		// Only the primitive, prototype and class are copied; own properties stay with the
		// original.
		ESObject c = new ESObject(context);
		c.type = type;
		c.boolValue = boolValue;
		c.numValue = numValue;
		c.strValue = strValue;
		c.esPrototype = esPrototype;
		c.esClass = esClass;
		return c;
	}

	/**
	 * Deletes an own property unless it is DontDelete.
	 */
	public boolean delete(String name) {
		ESProperty p = (ESProperty) localGet(name);
		if (p == null) {
			return true;
		}
		if (p.isDontDelete()) {
			return false;
		}
		esProperties.remove(name);
		return true;
	}

	public double doubleValue() {
		switch (type) {
		case NULL:
			return 0;
		case BOOLEAN:
			return boolValue ? 1 : 0;
		case NUMBER:
			return numValue;
		case STRING:
			return StringToNumber(strValue);
		case OBJECT:
			// An object goes through its string "[object X]", which StringToNumber turns into NaN.
			return StringToNumber(stringValue());
		default:
			return Double.NaN;
		}
	}

	/**
	 * @return the names of the enumerable properties, own ones first, then
	 * those of the prototypes that no own property hides
	 */
	public Enumeration fields() {
		Vector names = new Vector();
		Enumeration keys = esProperties.keys();
		while (keys.hasMoreElements()) {
			Object name = keys.nextElement();
			ESProperty p = (ESProperty) esProperties.get(name);
			if (p != null && !p.isDontEnum()) {
				names.addElement(name);
			}
		}
		if (esPrototype instanceof ESObjectAccessInterface) {
			keys = ((ESObjectAccessInterface) esPrototype).fields();
			while (keys.hasMoreElements()) {
				Object name = keys.nextElement();
				// Tested against esProperties, not names, so an own DontEnum property still hides
				// an enumerable inherited one of the same name.
				if (!esProperties.containsKey(name) && !names.contains(name)) {
					names.addElement(name);
				}
			}
		}
		return names.elements();
	}

	/**
	 * Reads a property, own or inherited: the stored value itself (a copy
	 * for a ReturnCopy slot). A built-in function read is bound to this
	 * object as its esThis.
	 * @throws NoSuchFieldException if neither this object nor its prototypes hold it
	 */
	public ESRunObject get(String name) throws NoSuchFieldException {
		// Hashtable rejects a null key, so a null name is reported as missing instead.
		if (name == null) {
			throw new FrameNoSuchFieldException();
		}
		ESRunObject value;
		ESProperty p = (ESProperty) esProperties.get(name);
		if (p != null) {
			value = p.getValue();
			// A ReturnCopy slot hands out a copy, so setDoubleValue and the like on the result
			// leave the stored value as it was.
			if (p.isReturnCopy() && value instanceof ESObjectValueInterface) {
				value = ((ESObjectValueInterface) value).copy();
			}
		} else if (esPrototype != null && PROTOTYPE.equals(name)) {
			return esPrototype;
		} else if (esPrototype instanceof ESObjectAccessInterface) {
			value = ((ESObjectAccessInterface) esPrototype).get(name);
		} else {
			throw new FrameNoSuchFieldException(name);
		}
		// The one function object is rebound on every read, so its esThis is the object it was
		// last read through.
		if (value instanceof ESBuiltinFunctionObject) {
			((ESBuiltinFunctionObject) value).setEsThis(this);
		}
		return value;
	}

	public ESRunObject getEsPrototype() {
		return esPrototype;
	}

	public boolean hasFields() {
		return fields().hasMoreElements();
	}

	public boolean isBoolean() {
		return type == BOOLEAN;
	}

	public boolean isNull() {
		return type == NULL;
	}

	public boolean isNumeric() {
		return type == NUMBER;
	}

	public boolean isPrimitive() {
		return type != OBJECT;
	}

	public boolean isString() {
		return type == STRING;
	}

	public boolean isUndefined() {
		return type == UNDEFINED;
	}

	public String primitiveValue() {
		return stringValue();
	}

	/**
	 * Sets a property unless it, or the one it would hide, is ReadOnly; a blank
	 * (undefined) value becomes an object.
	 * "prototype" sets the prototype, if canPutPrototype allows it.
	 */
	public void put(String name, ESRunObject value) {
		if (name == null) {
			return;
		}
		// The prototype is replaced without the ReadOnly check and is never stored as a slot.
		if (PROTOTYPE.equals(name)) {
			if (canPutPrototype()) {
				esPrototype = value;
			}
			return;
		}
		if (!canPut(name)) {
			return;
		}
		// Once given a property, undefined is an object; null and primitives keep their type.
		if (type == UNDEFINED) {
			type = OBJECT; // a blank value given properties, as the host objects' error holders, is an object
		}
		ESProperty p = (ESProperty) esProperties.get(name);
		if (p == null) {
			esProperties.put(name, new ESProperty(value));
		} else {
			p.setValue(value);
		}
	}

	public void setBooleanValue(boolean value) throws ESConversionException {
		type = BOOLEAN;
		boolValue = value;
	}

	public void setDoubleValue(double value) throws ESConversionException {
		type = NUMBER;
		numValue = value;
	}

	public void setEsClass(String esClass) {
		this.esClass = esClass;
	}

	public void setEsPrototype(ESRunObject esPrototype) {
		this.esPrototype = esPrototype;
	}

	public void setNull() {
		type = NULL;
	}

	public void setStringValue(String value) throws ESConversionException {
		if (value == null) {
			setNull();
		} else {
			type = STRING;
			strValue = value;
		}
	}

	public String stringValue() {
		switch (type) {
		case NULL:
			return "null";
		case BOOLEAN:
			return boolValue ? "true" : "false";
		case NUMBER:
			return NumberToString(numValue);
		case STRING:
			return strValue;
		case OBJECT:
			return "[object " + esClass + "]";
		default:
			return "undefined";
		}
	}

	public boolean toBoolean(ESRunObject value) {
		return ToBoolean(value);
	}

	/**
	 * ToBoolean (ECMA-262 9.2); a value without one is true.
	 */
	public static boolean ToBoolean(ESRunObject value) {
		if (value instanceof ESObjectValueInterface) {
			return ((ESObjectValueInterface) value).booleanValue();
		}
		return value != null;
	}

	/**
	 * @return the number without its fraction; NaN stays NaN
	 */
	public double toInteger(ESRunObject value) {
		double d = toNumber(value);
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return d;
		}
		return d < 0 ? Math.ceil(d) : Math.floor(d);
	}

	public int toInt32(ESRunObject value) {
		return ToInt32(toNumber(value));
	}

	/**
	 * ToInt32 (ECMA-262 9.5).
	 */
	public static int ToInt32(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return 0;
		}
		// The % keeps the sign, the (long) cast drops the fraction, and the (int) cast then wraps.
		// 4294967297 gives 1, 2147483648 gives -2147483648, -1.5 gives -1.
		return (int) (long) (d % 4294967296.0);
	}

	public double toNumber(ESRunObject value) {
		return ToNumber(value);
	}

	/**
	 * ToNumber (ECMA-262 9.3); NaN for a value without one.
	 */
	public static double ToNumber(ESRunObject value) {
		if (value instanceof ESObjectValueInterface) {
			return ((ESObjectValueInterface) value).doubleValue();
		}
		return Double.NaN;
	}

	public String toString(double value) {
		return NumberToString(value);
	}

	/**
	 * @return the string of a value; "undefined" for null
	 */
	public String toString(ESRunObject value) {
		return ToString(value);
	}

	/**
	 * @return the string of a value; "undefined" for null
	 */
	public static String ToString(ESRunObject value) {
		if (value instanceof ESObjectValueInterface) {
			return ((ESObjectValueInterface) value).stringValue();
		}
		if (value instanceof ESCallInterface) {
			return "function " + ((ESCallInterface) value).getReferencedName();
		}
		return value == null ? "undefined" : String.valueOf(value);
	}

	public int toUint16(ESRunObject value) {
		// NaN and infinities end as 0 through the (long) cast; -1 gives 65535 through the mask.
		return (int) ((long) (toNumber(value) % 65536.0) & 0xFFFF);
	}

	public long toUint32(ESRunObject value) {
		// -1 gives 4294967295.
		return toInt32(value) & 0xFFFFFFFFL;
	}

	/**
	 * ToString of a number (ECMA-262 9.8.1).
	 */
	public static String NumberToString(double d) {
		if (Double.isNaN(d)) {
			return "NaN";
		}
		// Catches -0 too, so it prints "0", never "-0".
		if (d == 0) {
			return "0";
		}
		if (Double.isInfinite(d)) {
			return d > 0 ? "Infinity" : "-Infinity";
		}
		if (d < 0) {
			return "-" + NumberToString(-d);
		}
		// digits holds the significant digits and n is where the decimal point falls after their
		// start. 123.45 gives k=5, n=3 and "123.45"; 100 gives k=1, n=3 and "100"; 1e-7 gives n=-6
		// and "1e-7"; 1e21 gives n=22 and "1e+21".
		BigDecimal b = new BigDecimal(Double.toString(d)).stripTrailingZeros();
		String digits = b.unscaledValue().toString();
		int k = digits.length();
		int n = k - b.scale();
		StringBuffer sb = new StringBuffer();
		if (k <= n && n <= 21) {
			sb.append(digits);
			for (int i = k; i < n; i++) {
				sb.append('0');
			}
		} else if (0 < n && n <= 21) {
			sb.append(digits.substring(0, n)).append('.').append(digits.substring(n));
		} else if (-6 < n && n <= 0) {
			sb.append("0.");
			for (int i = n; i < 0; i++) {
				sb.append('0');
			}
			sb.append(digits);
		} else {
			sb.append(digits.charAt(0));
			if (k > 1) {
				sb.append('.').append(digits.substring(1));
			}
			sb.append('e').append(n > 0 ? '+' : '-').append(Math.abs(n - 1));
		}
		return sb.toString();
	}

	/**
	 * ToNumber of a string (ECMA-262 9.3.1): NaN unless the whole string,
	 * white space aside, is a decimal or hexadecimal literal or Infinity.
	 */
	public static double StringToNumber(String s) {
		s = s.trim();
		// A string that is blank after trimming is 0, not NaN.
		if (s.length() == 0) {
			return 0;
		}
		// Hexadecimal takes no sign. BigInteger reads literals too long for a long before rounding
		// to a double.
		if (s.matches("0[xX][0-9a-fA-F]+")) {
			return new BigInteger(s.substring(2), 16).doubleValue();
		}
		// The whole-string pattern keeps out forms Double.parseDouble would take, such as "NaN",
		// "1d" or "0x1p3".
		if (!s.matches("[+-]?(Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)")) {
			return Double.NaN;
		}
		return Double.parseDouble(s);
	}
}
