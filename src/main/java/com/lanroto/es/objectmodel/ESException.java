package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ASTStatement;
import com.lanroto.es.compiler.ESRuntimeException;

/**
 * A runtime error of a script. The first statement it leaves stamps it with
 * itself and the name of the page; the message then names both.
 */
public class ESException extends ESRuntimeException {
	protected ASTStatement statement;
	protected String source;

	public ESException(String message) {
		super(message);
	}

	/**
	 * @return the message, followed by the page and line once known
	 */
	public String getMessage() {
		if (statement == null) {
			return super.getMessage();
		}
		return super.getMessage() + " ("
				+ (source == null ? "" : source + " ") + "line "
				+ statement.getLineNumber() + ")";
	}

	public ASTStatement getStatement() {
		return statement;
	}

	public boolean hasSourceAndLineNumber() {
		return statement != null;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatement(ASTStatement statement) {
		this.statement = statement;
	}
}
