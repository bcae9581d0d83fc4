package com.lanroto.es.compiler;

/**
 * Indexed access of a script array.
 */
public interface ESArrayAccessInterface extends ESObjectAccessInterface {
	ESRunObject get(int index) throws NoSuchFieldException;

	int getLength();

	void put(int index, ESRunObject value);
}
