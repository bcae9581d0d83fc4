package com.lanroto.es.compiler;

/**
 * The result of an expression a NonModifyingEcmaScriptEvaluator evaluated:
 * its value, or the parse exception, or the error that stopped it.
 */
public class VarEcmaScriptEvaluationResult extends EcmaScriptEvaluationResult {
	protected ESRunObject value;
	protected String error;

	/**
	 * @return the value, null if the expression was not evaluated
	 */
	public ESRunObject getValue() {
		return value;
	}

	/**
	 * @return why a parsed expression gave no value (it would change the
	 * page, or it failed at run time), null if it gave one
	 */
	public String getError() {
		return error;
	}
}
