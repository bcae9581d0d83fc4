package com.lanroto.es.compiler;

import java.util.Enumeration;

/**
 * Property access of a script object.
 */
public interface ESObjectAccessInterface extends ESRunObject {
	boolean delete(String name);

	/**
	 * @return the names (Strings) of the enumerable properties.
	 */
	Enumeration fields();

	ESRunObject get(String name) throws NoSuchFieldException;

	boolean hasFields();

	void put(String name, ESRunObject value);
}
