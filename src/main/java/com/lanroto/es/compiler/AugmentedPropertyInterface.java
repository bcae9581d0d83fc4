package com.lanroto.es.compiler;

/**
 * Finds the script properties added to wrapped Java objects;
 * handed on by a Java wrapper to the values it returns.
 */
public interface AugmentedPropertyInterface {
}
