package com.dradera.cgi;

/**
 * A place in a script's source: a file and a line. Two references to the same
 * file and line are equal, so they can key breakpoint tables.
 */
public class PJSSourceRef {

	protected String filename;
	protected int lineNum;

	/**
	 * Constructor
	 *
	 * @param filename the file
	 * @param lineNum the line, counted from 1
	 */
	public PJSSourceRef(String filename, int lineNum) {
		this.filename = filename;
		this.lineNum = lineNum;
	}

	public String getFilename() {
		return filename;
	}

	public int getLineNum() {
		return lineNum;
	}

	public boolean equals(Object o) {
		if (!(o instanceof PJSSourceRef))
			return false;
		PJSSourceRef ref = (PJSSourceRef) o;
		return lineNum == ref.lineNum
			&& (filename == null ? ref.filename == null : filename.equals(ref.filename));
	}

	public int hashCode() {
		return (filename == null ? 0 : filename.hashCode()) * 31 + lineNum;
	}
}
