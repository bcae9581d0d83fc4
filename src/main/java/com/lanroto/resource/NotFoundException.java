package com.lanroto.resource;

import com.lanroto.utils.FastNoStackException;

/**
 * Exception signalling that a requested resource does not exist.
 */
public class NotFoundException extends FastNoStackException {

	public NotFoundException(String msg) {
		super(msg);
	}
}
