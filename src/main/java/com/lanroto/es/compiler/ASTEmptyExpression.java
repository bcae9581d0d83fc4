package com.lanroto.es.compiler;

/**
 * The empty statement <code>;</code>, or a part of a <code>for</code> left out: no children.
 */
public class ASTEmptyExpression extends SimpleNode {
	public ASTEmptyExpression(int id) {
		super(id);
	}

	public ASTEmptyExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
