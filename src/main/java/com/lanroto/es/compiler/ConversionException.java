package com.lanroto.es.compiler;

/**
 * Thrown when a script value cannot become the Java type required.
 */
public class ConversionException extends Exception {
	public ConversionException() {
	}

	public ConversionException(String s) {
		super(s);
	}
}
