package com.lanroto.es.compiler;

/**
 * <code>lhs op rhs</code>: children the left hand side, the Operator (<code>=</code> or a compound one) and the right hand side.
 */
public class ASTAssignmentExpression extends SimpleNode {
	public ASTAssignmentExpression(int id) {
		super(id);
	}

	public ASTAssignmentExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
