package com.lanroto.es.compiler;

/**
 * <code>a op b op c</code> of one precedence level: children the operands with an Operator between each two, left to right.
 */
public class ASTBinaryExpressionSequence extends SimpleNode {
	public ASTBinaryExpressionSequence(int id) {
		super(id);
	}

	public ASTBinaryExpressionSequence(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
