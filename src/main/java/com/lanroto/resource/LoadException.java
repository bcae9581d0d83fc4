/*
 * Carries the reason a script load failed, recording in three flags whether it came from a parse
 * error, another exception or only a message. Each constructor sets exactly one flag and stores
 * only the matching cause, so callers should check the has methods before using a getter.
 */
package com.lanroto.resource;

import com.lanroto.es.compiler.ParseException;
import com.lanroto.utils.FastNoStackException;

/**
 * This exception is thrown when loading a script fails.
 */
public class LoadException extends FastNoStackException {

	protected Exception theException;
	protected ParseException theParseException;

	protected boolean hasMessage = true;
	protected boolean hasException = false;
	protected boolean hasParseException = false;

	public LoadException(ParseException e) {
		super(e.getMessage());
		theParseException = e;
		// This overwrites the field defaults, so hasMessage ends false here even though the parse
		// error's message is passed to the superclass.
		setFlags(true, false, false);
	}

	public LoadException(Exception e) {
		super(e.getMessage());
		theException = e;
		setFlags(false, true, false);
	}

	public LoadException(String msg) {
		super(msg);
		setFlags(false, false, true);
	}

	public Exception getException() {
		return theException;
	}

	public ParseException getParseException() {
		return theParseException;
	}

	public boolean hasException() {
		return hasException;
	}

	public boolean hasMessage() {
		return hasMessage;
	}

	public boolean hasParseException() {
		return hasParseException;
	}

	private void setFlags(final boolean parseException, final boolean exception, final boolean message) {

		hasParseException = parseException;
		hasException = exception;
		hasMessage = message;

	}
}
