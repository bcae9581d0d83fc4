package com.lanroto.es.compiler;

import java.io.StringReader;

/**
 * Evaluates an expression in a context without changing anything in it, as
 * the debugger does in a stopped page: an expression that would assign,
 * delete, declare, call or construct, or a statement other than an
 * expression, is not run.
 */
public class NonModifyingEcmaScriptEvaluator extends EcmaScriptEvaluator {

	/** The nodes of an expression that only reads. */
	private static final Class[] READING_NODES = { ASTProgram.class, ASTStatement.class, ASTExpressionList.class,
			ASTConditionalExpression.class, ASTOrExpressionSequence.class, ASTAndExpressionSequence.class,
			ASTBinaryExpressionSequence.class, ASTUnaryExpression.class, ASTOperator.class,
			ASTCompositeReference.class, ASTPropertyIdentifierReference.class, ASTPropertyValueReference.class,
			ASTIdentifier.class, ASTThisReference.class, ASTLiteral.class, ASTEmptyExpression.class };

	public NonModifyingEcmaScriptEvaluator(String evalString, ContextInterface evalContext) {
		super(evalString, evalContext);
	}

	/**
	 * @return a VarEcmaScriptEvaluationResult with the value, the parse
	 * exception, or the error
	 */
	public EcmaScriptEvaluationResult evaluate() {
		VarEcmaScriptEvaluationResult result = new VarEcmaScriptEvaluationResult();
		try {
			ReInit(new StringReader(getEvalString()));
			ASTProgram program = Program();
			String refused = refusedNode(program);
			if (refused != null) {
				result.error = refused + " is not allowed in an evaluation: it could change the page";
			} else {
				result.value = program.run(getEvalContext());
			}
		} catch (ParseException pe) {
			result.setParseException(pe);
		} catch (ESRuntimeException e) {
			result.error = e.getMessage();
		}
		return result;
	}

	/**
	 * @return the name of the first node that does more than read (a call
	 * is a FunctionCallParameters), null if none
	 */
	private static String refusedNode(Node node) {
		boolean reading = false;
		for (int i = 0; i < READING_NODES.length; i++) {
			reading |= READING_NODES[i] == node.getClass();
		}
		if (node instanceof ASTUnaryExpression) {
			int op = ((ASTOperator) node.jjtGetChild(0)).getOperator();
			reading = op != EcmaScriptConstants.DELETE && op != EcmaScriptConstants.INCR && op != EcmaScriptConstants.DECR;
		}
		if (!reading) {
			return node.toString();
		}
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			String refused = refusedNode(node.jjtGetChild(i));
			if (refused != null) {
				return refused;
			}
		}
		return null;
	}
}
