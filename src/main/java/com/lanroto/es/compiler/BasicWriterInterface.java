/*
 * Takes a script's output as values or strings and flushes it to a byte stream in a charset.
 */
package com.lanroto.es.compiler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The output of a script.
 */
public interface BasicWriterInterface {
	void flush(OutputStream os, String charset) throws IOException;

	void write(ESObjectValueInterface value) throws IOException;

	void write(String s) throws IOException;
}
