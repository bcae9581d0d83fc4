package com.lanroto.servlet.script.errors;

import com.lanroto.utils.FastNoStackException;

/**
 * Signals that the configured error page could not be dispatched. ErrorPage.sendError catches it
 * and sends the built-in page.
 */
public class PageSendException extends FastNoStackException{

	/**
	* Creates the exception with the supplied message.
	* @param s The error message string
	*/

	public PageSendException(String s){

		super(s);

	}

}
