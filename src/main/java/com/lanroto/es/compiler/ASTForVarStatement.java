package com.lanroto.es.compiler;

/**
 * <code>for (var d, ...; c; u) s</code>: children the VariableDeclarations, then the condition and update (each an EmptyExpression when left out) and the statement.
 */
public class ASTForVarStatement extends SimpleNode {
	public ASTForVarStatement(int id) {
		super(id);
	}

	public ASTForVarStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
