package com.lanroto.xa;

/**
 * Thrown by exit(): ends the page quietly, keeping the output written so far.
 */
public class ExitException extends RuntimeException {

	public ExitException() {
	}
}
