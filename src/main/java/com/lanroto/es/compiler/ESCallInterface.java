package com.lanroto.es.compiler;

/**
 * A script value that can be called as a function.
 */
public interface ESCallInterface extends ESRunObject {
	/**
	 * Calls the function.
	 * @param args the arguments; fewer than declared may be given, and an element may be null
	 * @param context the context the call runs in
	 * @return the result; null stands for undefined
	 */
	ESRunObject call(ESRunObject[] args, ContextInterface context);

	/**
	 * @return the name to reference this object with
	 */
	String getReferencedName();
}
