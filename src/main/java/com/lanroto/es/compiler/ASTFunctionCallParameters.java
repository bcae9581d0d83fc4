package com.lanroto.es.compiler;

/**
 * The arguments of a call: children the argument expressions.
 */
public class ASTFunctionCallParameters extends SimpleNode {
	public ASTFunctionCallParameters(int id) {
		super(id);
	}

	public ASTFunctionCallParameters(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
