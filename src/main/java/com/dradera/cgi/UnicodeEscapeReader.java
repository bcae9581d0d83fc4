package com.dradera.cgi;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Decodes unicode escapes (<code>\\uXXXX</code>, also <code>\\uuXXXX</code>) as
 * Java does: a backslash escaped by another one does not start an escape.
 * Escapes of a quote, a backslash, CR or LF are left as they are, so that they
 * neither end a string literal nor change the lines; the parser reads those in
 * string literals itself.
 */
public class UnicodeEscapeReader extends FilterReader {

	/** characters read ahead, returned as they are */
	private StringBuffer pending = new StringBuffer();

	/** the last character returned is a backslash that escapes the next one */
	private boolean oddBackslash;

	public UnicodeEscapeReader(Reader in) {
		super(in);
	}

	public int read() throws IOException {
		int c;
		if (pending.length() > 0) {
			c = pending.charAt(0);
			pending.deleteCharAt(0);
		} else {
			c = in.read();
			if (c == '\\' && !oddBackslash) {
				return escape();
			}
		}
		oddBackslash = c == '\\' && !oddBackslash;
		return c;
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int i = 0;
		while (i < len) {
			int c = read();
			if (c == -1) {
				break;
			}
			cbuf[off + i++] = (char) c;
		}
		return (i == 0 && len > 0) ? -1 : i;
	}

	public long skip(long n) throws IOException {
		long i = 0;
		while (i < n && read() != -1) {
			i++;
		}
		return i;
	}

	public boolean ready() throws IOException {
		return pending.length() > 0 || in.ready();
	}

	public boolean markSupported() {
		return false;
	}

	public void mark(int readAheadLimit) throws IOException {
		throw new IOException("mark() not supported");
	}

	public void reset() throws IOException {
		throw new IOException("reset() not supported");
	}

	/**
	 * Reads what follows a backslash that may start an escape.
	 * @return the character decoded, or the backslash
	 */
	private int escape() throws IOException {
		int c = in.read();
		if (c != 'u') {
			if (c != -1) {
				pending.append((char) c);
			}
			oddBackslash = true;
			return '\\';
		}
		StringBuffer raw = new StringBuffer("u");
		while ((c = in.read()) == 'u') {
			raw.append('u');
		}
		int value = 0;
		for (int i = 0; i < 4; i++) {
			if (i > 0) {
				c = in.read();
			}
			int digit = (c == -1) ? -1 : Character.digit((char) c, 16);
			if (digit < 0) {
				if (c != -1) {
					raw.append((char) c);
				}
				value = '\\';
				break;
			}
			raw.append((char) c);
			value = value * 16 + digit;
		}
		if (value == '"' || value == '\'' || value == '\\' || value == '\r' || value == '\n') {
			pending.append(raw);
			oddBackslash = true;
			return '\\';
		}
		oddBackslash = false;
		return value;
	}
}
