package com.lanroto.es.compiler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * A Java class as a script value: its public static fields and methods are
 * its properties, and <code>new</code> runs the public constructor the
 * arguments fit.
 */
public class JavaClass extends JavaObject implements ESConstructorInterface {
	public JavaClass(Class c) {
		super(c);
	}

	/**
	 * Calling a class constructs an object.
	 */
	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		return construct(args, context);
	}

	public ESRunObject construct(ESRunObject[] args, ContextInterface context) {
		Class c = (Class) object;
		Vector types = new Vector();
		Constructor[] constructors = c.getConstructors();
		for (int i = 0; i < constructors.length; i++) {
			types.addElement(constructors[i].getParameterTypes());
		}
		int i = Choose(types, args);
		if (i < 0) {
			throw context.newRuntimeException("No Java constructor of " + c.getName() + " takes these arguments");
		}
		try {
			return javaToES(constructors[i].newInstance(Arguments(args, (Class[]) types.elementAt(i))));
		} catch (InvocationTargetException e) {
			throw context.newRuntimeException(String.valueOf(e.getTargetException()));
		} catch (Exception e) {
			throw context.newRuntimeException(e.toString());
		}
	}

	/**
	 * @return a public static field or the public static methods of that name
	 */
	public ESRunObject get(String name) throws NoSuchFieldException {
		return Member((Class) object, null, name);
	}

	public String getReferencedName() {
		return ((Class) object).getName();
	}

	public void put(String name, ESRunObject value) {
		SetField((Class) object, null, name, value);
	}
}
