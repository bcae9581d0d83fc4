package com.lanroto.cgi;

import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.io.File;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a script file unchanged, mapping each of its lines to itself.
 * CR, LF and CR LF each end a line, as for the parser.
 */
public class JavascriptOnlyMappingFragmentFilter extends FilterReader {

	protected LineMapInterface lineMap;

	/** the line being read */
	private int line = 1;

	/** the last character read was a CR */
	private boolean cr;

	public JavascriptOnlyMappingFragmentFilter(InputStreamReader in, LineMapInterface lineMap) {
		super(in);
		this.lineMap = lineMap;
		lineMap.mapLine(1, 1);
	}

	public JavascriptOnlyMappingFragmentFilter(InputStreamReader in, File source, LineMapInterface lineMap) {
		this(in, lineMap);
	}

	public int read() throws IOException {
		int c = in.read();
		if (c != -1) {
			count((char) c);
		}
		return c;
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int n = in.read(cbuf, off, len);
		for (int i = 0; i < n; i++) {
			count(cbuf[off + i]);
		}
		return n;
	}

	private void count(char c) {
		if (c == '\n' && cr) {
			cr = false;
		} else {
			cr = c == '\r';
			if (cr || c == '\n') {
				line++;
				lineMap.mapLine(line, line);
			}
		}
	}
}
