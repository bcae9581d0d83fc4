package com.dradera.pjsdebug.server;

/**
 * Ends the handling of a debugger client's messages: the connection closed or failed.
 */
public class PJSDebugServerRuntimeException extends RuntimeException {

	public PJSDebugServerRuntimeException(String msg) {
		super(msg);
	}
}
