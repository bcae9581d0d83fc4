package com.lanroto.utils;

/**
 * A checked exception that does not record a stack trace, so that it is cheap
 * to throw where it only signals an expected condition.
 */
public class FastNoStackException extends Exception {

	public FastNoStackException() {
		super();
	}

	public FastNoStackException(String msg) {
		super(msg);
	}

	/**
	 * No stack trace is filled in.
	 */
	public synchronized Throwable fillInStackTrace() {
		return this;
	}
}
