package com.lanroto.es.compiler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * The public methods of one name of a Java class, bound to an object (or
 * static ones, for none), as a script function: a call runs the one the
 * arguments fit.
 */
class JavaMethod extends JavaEcmascriptConversions implements ESCallInterface {
	protected Class c;
	protected Object target;
	protected String name;

	JavaMethod(Class c, Object target, String name) {
		this.c = c;
		this.target = target;
		this.name = name;
	}

	public void accept(ESRunObjectVisitorInterface visitor) {
		visitor.visitESRunObject(this);
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		Vector candidates = new Vector();
		Vector types = new Vector();
		Method[] methods = c.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name) && (target != null || Modifier.isStatic(methods[i].getModifiers()))) {
				candidates.addElement(methods[i]);
				types.addElement(methods[i].getParameterTypes());
			}
		}
		int i = Choose(types, args);
		if (i < 0) {
			throw context.newRuntimeException("No Java method " + c.getName() + "." + name + " takes these arguments");
		}
		Method m = Accessible((Method) candidates.elementAt(i), c);
		try {
			Object result = m.invoke(target, Arguments(args, (Class[]) types.elementAt(i)));
			if (m.getReturnType() == Void.TYPE) {
				return context.newUndefinedPrimitive();
			}
			return javaToES(result);
		} catch (InvocationTargetException e) {
			throw context.newRuntimeException(String.valueOf(e.getTargetException()));
		} catch (IllegalAccessException e) {
			throw context.newRuntimeException(e.toString());
		}
	}

	/**
	 * @return the method as a public class or interface declares it, which
	 * reflection may call where the class of the object is not public
	 */
	static Method Accessible(Method m, Class c) {
		if (c == null || Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
			return m;
		}
		if (Modifier.isPublic(c.getModifiers())) {
			try {
				return c.getMethod(m.getName(), m.getParameterTypes());
			} catch (NoSuchMethodException e) {
			}
		}
		Class[] interfaces = c.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			Method found = Accessible(m, interfaces[i]);
			if (found != m) {
				return found;
			}
		}
		return Accessible(m, c.getSuperclass());
	}

	public String getReferencedName() {
		return name;
	}
}
