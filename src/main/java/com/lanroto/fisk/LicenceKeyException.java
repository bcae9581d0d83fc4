package com.lanroto.fisk;

/** Exceptions thrown by the functions in the fisk package
 * @see LicenceKey
 */
public class LicenceKeyException extends Exception {
	/**
	 * Only a message is kept and no cause is chained.
	 */
	public LicenceKeyException(String message) {
		super(message);
	}
}
