package com.lanroto.es.compiler;

/**
 * A statement: child 0 the concrete statement (a VariableStatement gives one VariableDeclaration child each). The debugger steps and stops on statements.
 */
public class ASTStatement extends SimpleNode {
	public ASTStatement(int id) {
		super(id);
	}

	public ASTStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
