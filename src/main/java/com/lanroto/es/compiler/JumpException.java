package com.lanroto.es.compiler;

/**
 * Leaves statements for a break, a continue or a return: the loop, or the
 * function, that the jump goes to catches it. It records no stack trace.
 */
class JumpException extends RuntimeException {
	static final JumpException BREAK = new JumpException(null);
	static final JumpException CONTINUE = new JumpException(null);

	/** the value a return gives */
	final ESRunObject value;

	JumpException(ESRunObject value) {
		this.value = value;
	}

	public Throwable fillInStackTrace() {
		return this;
	}
}
