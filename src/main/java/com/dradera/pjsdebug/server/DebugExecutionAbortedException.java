package com.dradera.pjsdebug.server;

/**
 * Thrown in a debugged page when the client aborts it.
 */
public class DebugExecutionAbortedException extends RuntimeException {

	public DebugExecutionAbortedException(String msg) {
		super(msg);
	}
}
