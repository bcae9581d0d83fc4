package com.dradera.pjsdebug.server;

/**
 * Status messages that a debugged page sends to its debugger client.
 */
public interface ClientStatusMessageInterface {

	/**
	 * The page could not be parsed.
	 * @param file the page
	 * @param line the line of the error
	 * @param msg the parser's message
	 */
	public void parseError(String file, int line, String msg);

	/**
	 * The page stopped on a runtime error.
	 * @param msg the error's message
	 * @param errorId the id of the error, time and process
	 */
	public void runtimeError(String msg, String errorId);
}
