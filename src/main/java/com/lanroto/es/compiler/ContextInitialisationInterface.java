package com.lanroto.es.compiler;

/**
 * The part of a context the built-in objects need while they are made: the
 * prototypes, registered by class name ("Object", "Array", "Date", "Math", ...).
 */
public interface ContextInitialisationInterface {
	/**
	 * @return the prototype registered under the class name, or null
	 */
	ESRunObject getPrototype(String className);

	void putPrototype(String className, ESRunObject prototype);
}
