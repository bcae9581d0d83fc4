package com.lanroto.es.compiler;

/**
 * <code>op e</code> (delete, void, typeof, ++, --, +, -, ~, !): children the Operator and the operand.
 */
public class ASTUnaryExpression extends SimpleNode {
	public ASTUnaryExpression(int id) {
		super(id);
	}

	public ASTUnaryExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
