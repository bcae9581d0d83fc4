package com.dradera.cache;

/**
 * Thrown when a cache item cannot create or reload the object it holds.
 */
public class CouldNotCreateItemException extends Exception {

	public CouldNotCreateItemException(String msg) {
		super(msg);
	}
}
