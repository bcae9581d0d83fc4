/*
 * Unchecked exception with an optional message, so it needs no throws clause.
 */
package com.lanroto.es.compiler;

public class InterruptException extends RuntimeException {
	public InterruptException() {
	}

	public InterruptException(String s) {
		super(s);
	}
}
