/*
 * Lightweight not-found exception that skips stack capture and prints nothing, so throwing it for
 * routine lookup misses is cheap.
 */
package com.lanroto.es.compiler;

import java.io.PrintStream;
import java.io.PrintWriter;

public class FrameNoSuchFieldException extends NoSuchFieldException {
	public FrameNoSuchFieldException() {
	}

	public FrameNoSuchFieldException(String msg) {
		super(msg);
	}

	/**
	 * Returning this without calling super leaves the trace empty, because the Throwable
	 * constructor relies on this method to capture the stack.
	 */
	public Throwable fillInStackTrace() {
		return this;
	}

	public void printStackTrace() {
	}

	public void printStackTrace(PrintStream stream) {
	}

	public void printStackTrace(PrintWriter writer) {
	}
}
