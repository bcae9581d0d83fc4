/*
 * Executing break throws the one shared JumpException.BREAK instead of returning a value, for an
 * enclosing statement to catch and end its loop.
 */
package com.lanroto.es.compiler;

/**
 * <code>break</code>: no children.
 */
public class ASTBreakStatement extends SimpleNode {
	public ASTBreakStatement(int id) {
		super(id);
	}

	public ASTBreakStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public ESRunObject run(ContextInterface context) {
		throw JumpException.BREAK;
	}
}
