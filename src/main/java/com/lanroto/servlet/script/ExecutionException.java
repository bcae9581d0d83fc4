package com.lanroto.servlet.script;

/**
 * This exception is thrown when the execution of a script fails.
 */
public class ExecutionException extends Exception {

	public ExecutionException(Exception e) {
		super(e.toString(), e);
	}

	public ExecutionException(String reason) {
		super(reason);
	}
}
