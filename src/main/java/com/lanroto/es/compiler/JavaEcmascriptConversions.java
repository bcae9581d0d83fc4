package com.lanroto.es.compiler;

import java.util.Vector;

/**
 * Conversions between Java objects and script values.
 */
public abstract class JavaEcmascriptConversions {
	/**
	 * @return the value as Java gives it: JavaNull for null, a JavaArray
	 * for an array, a script value as it is, else a JavaObject
	 */
	public static ESRunObject javaToES(Object o) {
		if (o == null) {
			return new JavaNull();
		}
		if (o instanceof ESRunObject) {
			return (ESRunObject) o;
		}
		if (o.getClass().isArray()) {
			return new JavaArray(o);
		}
		return new JavaObject(o);
	}

	/**
	 * @return the Java object a script value stands for, of the type required:
	 * the wrapped object of a Java value, a number, boolean or string of a
	 * primitive, null for undefined and null, or the script object itself
	 * @throws ConversionException if the value cannot be of that type
	 */
	public static Object ESToJava(ESRunObject v, Class requiredType) throws ConversionException {
		Class type = Boxed(requiredType);
		Object o = v;
		if (v instanceof JavaWrapperInterface) {
			o = ((JavaWrapperInterface) v).getObject();
		} else if (v == null || (v instanceof ESObjectValueInterface && (((ESObjectValueInterface) v).isUndefined() || ((ESObjectValueInterface) v).isNull()))) {
			o = null;
		} else if (v instanceof ESObjectValueInterface && ((ESObjectValueInterface) v).isPrimitive()) {
			ESObjectValueInterface p = (ESObjectValueInterface) v;
			o = p.isBoolean() ? (Object) new Boolean(p.booleanValue()) : p.isNumeric() ? (Object) new Double(p.doubleValue()) : p.stringValue();
		}
		if (o == null) {
			if (requiredType.isPrimitive()) {
				throw new ConversionException("null is not a " + requiredType.getName());
			}
			return null;
		}
		if (type.isInstance(o)) {
			return o;
		}
		if (o instanceof Number && Number.class.isAssignableFrom(type)) {
			Number n = (Number) o;
			if (type == Integer.class) {
				return new Integer(n.intValue());
			} else if (type == Long.class) {
				return new Long(n.longValue());
			} else if (type == Short.class) {
				return new Short(n.shortValue());
			} else if (type == Byte.class) {
				return new Byte(n.byteValue());
			} else if (type == Float.class) {
				return new Float(n.floatValue());
			} else if (type == Double.class) {
				return new Double(n.doubleValue());
			}
		}
		if (type == Character.class && o instanceof String && ((String) o).length() == 1) {
			return new Character(((String) o).charAt(0));
		}
		if (type == String.class && (o instanceof Character || !(v instanceof JavaWrapperInterface))) {
			return v instanceof ESObjectValueInterface ? ((ESObjectValueInterface) v).stringValue() : String.valueOf(o);
		}
		throw new ConversionException(o.getClass().getName() + " is not a " + requiredType.getName());
	}

	/**
	 * @return the wrapper class of a primitive type, else the type
	 */
	static Class Boxed(Class type) {
		if (!type.isPrimitive()) {
			return type;
		}
		Class[] primitive = new Class[] { Boolean.TYPE, Character.TYPE, Byte.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE };
		Class[] boxed = new Class[] { Boolean.class, Character.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class };
		for (int i = 0; i < primitive.length; i++) {
			if (primitive[i] == type) {
				return boxed[i];
			}
		}
		return type;
	}

	/**
	 * Converts the arguments to the parameter types given.
	 * @return the Java arguments, or null if one cannot be converted
	 */
	static Object[] Arguments(ESRunObject[] args, Class[] types) {
		if (args.length != types.length) {
			return null;
		}
		Object[] java = new Object[args.length];
		try {
			for (int i = 0; i < args.length; i++) {
				java[i] = ESToJava(args[i], types[i]);
			}
		} catch (ConversionException e) {
			return null;
		}
		return java;
	}

	/**
	 * Chooses among methods or constructors of the same name the one whose
	 * parameters the arguments convert to, preferring parameters that are
	 * not Object, then an int or long for a whole number, else a double.
	 * @param types the parameter types (Class[]) of each of them
	 * @return the index of the one chosen, or -1
	 */
	static int Choose(Vector types, ESRunObject[] args) {
		int best = -1;
		int bestScore = -1;
		for (int i = 0; i < types.size(); i++) {
			Class[] t = (Class[]) types.elementAt(i);
			if (Arguments(args, t) == null) {
				continue;
			}
			int score = 0;
			for (int j = 0; j < t.length; j++) {
				Class b = Boxed(t[j]);
				if (b != Object.class) {
					score += 2;
				}
				if (Number.class.isAssignableFrom(b) && args[j] instanceof ESObjectValueInterface) {
					double d = ((ESObjectValueInterface) args[j]).doubleValue();
					boolean whole = b == Integer.class || b == Long.class;
					if (whole == (d == Math.floor(d))) {
						score++;
					}
				}
			}
			if (score > bestScore) {
				best = i;
				bestScore = score;
			}
		}
		return best;
	}
}
