package com.lanroto.resource;

import com.lanroto.utils.FastNoStackException;

/**
 * Exception signalling that a path refers to a directory.
 */
public class IsDirectoryException extends FastNoStackException {

	/**
	 * Carries no state of its own; any message goes to the superclass.
	 */
	public IsDirectoryException() {
		super();
	}
	public IsDirectoryException(String msg) {
		super(msg);
	}
}
