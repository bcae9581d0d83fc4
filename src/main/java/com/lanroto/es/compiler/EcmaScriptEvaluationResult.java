/*
 * Outcome of one evaluation, where success is simply the absence of a stored ParseException, so
 * setting the exception back to null turns a failed result into a successful one.
 */
package com.lanroto.es.compiler;

public class EcmaScriptEvaluationResult {
	protected ParseException parseException = null;

	public EcmaScriptEvaluationResult() {
	}

	public EcmaScriptEvaluationResult(ParseException pe) {
		setParseException(pe);
	}

	public boolean evaluationFailed() {
		return parseException != null;
	}

	public boolean evaluationOk() {
		return parseException == null;
	}

	public ParseException getParseException() {
		return parseException;
	}

	public void setParseException(ParseException pe) {
		parseException = pe;
	}

	/**
	 * A successful result prints as "evaluationOk:true parseException:null".
	 */
	public String toString() {
		return new StringBuffer("evaluationOk:").append(evaluationOk()).append(" parseException:").append(parseException).toString();
	}
}
