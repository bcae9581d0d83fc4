package com.dradera.pjsdebug.server;

import com.dradera.cgi.PJSSourceRef;

/**
 * How a debugged page ended: with success, or failed at a place in its source.
 */
public class ExecutionCompleteState {

	protected boolean success;
	protected PJSSourceRef errorLocation;

	/**
	 * @param success true if the page ran to its end
	 * @param errorLocation where it failed, null if unknown or successful
	 */
	public ExecutionCompleteState(boolean success, PJSSourceRef errorLocation) {
		this.success = success;
		this.errorLocation = errorLocation;
	}

	public boolean isSuccess() {
		return success;
	}

	public PJSSourceRef getErrorLocation() {
		return errorLocation;
	}
}
