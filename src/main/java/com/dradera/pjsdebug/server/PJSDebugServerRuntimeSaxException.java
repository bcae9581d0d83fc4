package com.dradera.pjsdebug.server;

/**
 * A debugger client's message could not be parsed.
 */
public class PJSDebugServerRuntimeSaxException extends PJSDebugServerRuntimeException {

	public PJSDebugServerRuntimeSaxException(String msg) {
		super(msg);
	}
}
