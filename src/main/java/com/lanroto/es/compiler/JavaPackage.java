package com.lanroto.es.compiler;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A Java package as a script value, as the globals <code>java</code>,
 * <code>com</code>, <code>org</code> and <code>Packages</code> (the root)
 * give it: a property is the class of that name in the package, else the
 * package within it.
 */
public class JavaPackage implements ESObjectAccessInterface {
	protected String name;

	/**
	 * @param name the package name, "" for the root
	 */
	public JavaPackage(String name) {
		this.name = name;
	}

	public void accept(ESRunObjectVisitorInterface visitor) {
		visitor.visitESRunObject(this);
	}

	public boolean delete(String name) {
		return false;
	}

	public Enumeration fields() {
		return new Vector().elements();
	}

	public ESRunObject get(String name) throws NoSuchFieldException {
		String full = this.name.length() == 0 ? name : this.name + "." + name;
		try {
			return new JavaClass(Class.forName(full));
		} catch (ClassNotFoundException e) {
			return new JavaPackage(full);
		} catch (LinkageError e) {
			return new JavaPackage(full);
		}
	}

	public boolean hasFields() {
		return false;
	}

	public void put(String name, ESRunObject value) {
	}

	public String toString() {
		return "[JavaPackage " + name + "]";
	}
}
