package com.lanroto.es.compiler;

/**
 * Thrown when a script value cannot take a value of the type asked for,
 * such as a wrapped Java array or a constant.
 */
public class ESConversionException extends Exception {
	public ESConversionException() {
	}

	public ESConversionException(String s) {
		super(s);
	}
}
