/*
 * Runs a continue statement by throwing a jump exception that unwinds out of the statements being
 * run; the node has no children.
 */
package com.lanroto.es.compiler;

/**
 * <code>continue</code>: no children.
 */
public class ASTContinueStatement extends SimpleNode {
	public ASTContinueStatement(int id) {
		super(id);
	}

	public ASTContinueStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public ESRunObject run(ContextInterface context) {
		// The same JumpException.CONTINUE object is thrown every time, so no exception is created
		// per continue.
		throw JumpException.CONTINUE;
	}
}
