/*
 * Parses and runs a stored script string against a stored context. evaluate re-initialises the
 * inherited parser from the current string, builds the program tree and runs it in the context. A
 * ParseException is captured in the returned result, while any other exception thrown during
 * parsing or running propagates out of evaluate.
 */
package com.lanroto.es.compiler;

import java.io.StringReader;

public class EcmaScriptEvaluator extends EcmaScript {

	private String evalString;
	private ContextInterface evalContext;

	public EcmaScriptEvaluator(ContextInterface context) {
		// Starts with an empty script, so a script must be supplied with setEvalString before
		// evaluate does anything useful.
		this("", context);
	}

	public EcmaScriptEvaluator(String evalString, ContextInterface evalContext) {
		super(new StringReader(evalString));
		setEvalString(evalString);
		setEvalContext(evalContext);
	}

	public EcmaScriptEvaluationResult evaluate() {
		EcmaScriptEvaluationResult result = new EcmaScriptEvaluationResult();
		try {
			// Opens a fresh reader over the current evalString on each call, so a repeated call or
			// a changed string parses from the beginning.
			ReInit(new StringReader(getEvalString()));
			Program().run(getEvalContext());
		} catch (ParseException pe) {
			result.setParseException(pe);
		}
		return result;
	}

	public ContextInterface getEvalContext() {
		return evalContext;
	}

	public String getEvalString() {
		return evalString;
	}

	public void setEvalContext(ContextInterface context) {
		evalContext = context;
	}

	public void setEvalString(String string) {
		evalString = string;
	}
}
