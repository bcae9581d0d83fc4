package com.lanroto.es.compiler;

/**
 * <code>c ? a : b</code>: children the condition and the two values.
 */
public class ASTConditionalExpression extends SimpleNode {
	public ASTConditionalExpression(int id) {
		super(id);
	}

	public ASTConditionalExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
