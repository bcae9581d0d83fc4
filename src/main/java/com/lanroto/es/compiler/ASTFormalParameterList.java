package com.lanroto.es.compiler;

/**
 * The parameters of a function: children their Identifiers.
 */
public class ASTFormalParameterList extends SimpleNode {
	public ASTFormalParameterList(int id) {
		super(id);
	}

	public ASTFormalParameterList(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
