package com.lanroto.servlet.script;

/**
 * AbortedExecutionException is an Exception that is thrown if the user aborted
 * page processing.
 */
public class AbortedExecutionException extends ExecutionException {
	/**
	 * Create an abort exception object.
	 * 
	 * @param wrappedException the exception that casued the abort
	 */
	public AbortedExecutionException(Exception wrappedException) {
		// Keeps the causing exception so it can be found when an abort is handled as an
		// ExecutionException.
		super(wrappedException);
	}


	/**
	 * Create an abort exception object.
	 * 
	 * @param reason the reason why an exception was thrown.
	 */
	public AbortedExecutionException(String reason) {
		// Use this form when an abort has a reason but no underlying exception.
		super(reason);
	}
}
