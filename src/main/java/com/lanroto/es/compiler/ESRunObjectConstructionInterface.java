/*
 * Factory for runtime values: arrays of a given size, boolean, numeric, string and undefined
 * primitives, named function wrappers and runtime exceptions, on top of the context initialisation
 * it extends.
 */
package com.lanroto.es.compiler;

public interface ESRunObjectConstructionInterface extends ContextInitialisationInterface {
	ESArrayAccessInterface newArray(int size);

	ESRunObject newBooleanPrimitive(boolean b);

	ESConstructorInterface newFunctionWrapper(String name, ESCallInterface function);

	ESRunObject newNumericPrimitive(double d);

	ESRuntimeException newRuntimeException(String message);

	ESRunObject newStringPrimitive(String s);

	ESRunObject newUndefinedPrimitive();
}
