/*
 * Declares writes of single characters, string slices and char-array slices.
 */
package com.lanroto.debug;

import java.io.IOException;

public interface DebugProcessOutputWriterIntf {
public void write(int i) throws IOException;
public void write(String str, int off, int len) throws IOException;
public void write(char[] cbuf, int off, int len) throws IOException;
}
