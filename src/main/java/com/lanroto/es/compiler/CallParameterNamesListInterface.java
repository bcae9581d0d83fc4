package com.lanroto.es.compiler;

/**
 * A callable whose formal parameters have names (a script function).
 */
public interface CallParameterNamesListInterface {
	String[] getParameterNamesList();
}
