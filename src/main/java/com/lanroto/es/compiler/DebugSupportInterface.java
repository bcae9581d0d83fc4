package com.lanroto.es.compiler;

/**
 * A context that follows the calls of the script functions of a program
 * genned in debug mode: the interpreter tells it of each call made.
 */
public interface DebugSupportInterface {

	/**
	 * Called before a function is called.
	 * @param name the name the function is called by
	 * @param callSite the node of the call
	 * @param fn the function
	 * @param args the arguments
	 */
	void preFunctionCall(String name, SimpleNode callSite, ESCallInterface fn, ESRunObject[] args);

	/**
	 * Called after a function returned, or left by an exception.
	 * @param name the name the function was called by
	 * @param fn the function
	 */
	void postFunctionCall(String name, ESCallInterface fn);
}
