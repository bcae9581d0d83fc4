package com.lanroto.es.compiler;

/**
 * <code>for (i; c; u) s</code>: children the initialiser, condition and update (each an EmptyExpression when left out) and the statement.
 */
public class ASTForStatement extends SimpleNode {
	public ASTForStatement(int id) {
		super(id);
	}

	public ASTForStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
