package com.lanroto.es.compiler;

/**
 * <code>for (var x [= i] in e) s</code>: children the VariableDeclaration, the object and the statement.
 */
public class ASTForVarInStatement extends SimpleNode {
	public ASTForVarInStatement(int id) {
		super(id);
	}

	public ASTForVarInStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
