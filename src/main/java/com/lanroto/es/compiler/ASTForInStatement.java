package com.lanroto.es.compiler;

/**
 * <code>for (lhs in e) s</code>: children the left hand side, the object and the statement.
 */
public class ASTForInStatement extends SimpleNode {
	public ASTForInStatement(int id) {
		super(id);
	}

	public ASTForInStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
