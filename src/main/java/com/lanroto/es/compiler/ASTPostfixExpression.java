package com.lanroto.es.compiler;

/**
 * <code>e++</code>, <code>e--</code>: children the left hand side and the Operator.
 */
public class ASTPostfixExpression extends SimpleNode {
	public ASTPostfixExpression(int id) {
		super(id);
	}

	public ASTPostfixExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
