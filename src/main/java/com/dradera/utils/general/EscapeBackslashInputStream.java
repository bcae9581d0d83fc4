package com.dradera.utils.general;

import java.io.IOException;
import java.io.InputStream;

/**Escapes backslashes in the inputstream: every backslash read from the underlying
stream is returned twice.  */

public class EscapeBackslashInputStream extends InputStream{

/**Code of the backslash character.*/
final protected static int BACKSLASH = 92;

/**The underlying inputstream that is read from.*/
protected InputStream input;

/**The last character which was read, only used if necessary to save a read.*/
protected int lastChar;

/**Tells the read function that it should return the last character instead of
reading a new one.*/
protected boolean returnLastChar;

/**
 * Constructor
 * @param input. The InputStream to filter. Must not be null.
*/
public EscapeBackslashInputStream(InputStream input) {
	this.input = input;
	this.returnLastChar = false;
}

/**
 * Reads a byte, returning every backslash twice.
 * @return int. The byte read, or -1 when EOF.
 */
public int read() throws IOException {
	if(!returnLastChar){ 	//Only read a new char if the previous backslash has already been repeated.
		// End of stream (-1) is not BACKSLASH, so it passes through unchanged.
		lastChar = input.read();
		if(lastChar == BACKSLASH){	//Return the backslash and remember to return it once more
																//on the next read.
			returnLastChar = true;
			return BACKSLASH;
		}
	}
	//Either a plain char, or the repeated backslash.
	returnLastChar = false;
	return lastChar;
}	//end of read

/**
 * Closes the underlying inputstream.
 */
public void close() throws IOException {
	// Closing this stream also closes the wrapped stream.
	input.close();
}

}
