package com.lanroto.es.compiler;

/**
 * <code>with (e) s</code>: children the object and the statement.
 */
public class ASTWithStatement extends SimpleNode {
	public ASTWithStatement(int id) {
		super(id);
	}

	public ASTWithStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
