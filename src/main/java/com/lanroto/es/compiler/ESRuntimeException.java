/*
 * Unchecked script error that subclasses can tie to a source text and a statement, and that
 * reports whether that location is known.
 */
package com.lanroto.es.compiler;

public abstract class ESRuntimeException extends RuntimeException {
	public ESRuntimeException(String s) {
		super(s);
	}

	public abstract boolean hasSourceAndLineNumber();

	public abstract void setSource(String s);

	public abstract void setStatement(ASTStatement s);
}
