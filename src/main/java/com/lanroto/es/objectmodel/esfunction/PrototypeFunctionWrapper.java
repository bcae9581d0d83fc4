package com.lanroto.es.objectmodel.esfunction;

/**
 * Marks a function held by a prototype that is bound again to the object
 * it is read from.
 */
public interface PrototypeFunctionWrapper {
}
