package com.lanroto.es.compiler;

/**
 * <code>new M [(args)]</code>: children the constructor reference and, if given, its FunctionCallParameters.
 */
public class ASTAllocationExpression extends SimpleNode {
	public ASTAllocationExpression(int id) {
		super(id);
	}

	public ASTAllocationExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
