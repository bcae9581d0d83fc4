package com.lanroto.es.compiler;

/**
 * <code>e1, e2</code>: children the expressions; the value is the last one's.
 */
public class ASTExpressionList extends SimpleNode {
	public ASTExpressionList(int id) {
		super(id);
	}

	public ASTExpressionList(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
