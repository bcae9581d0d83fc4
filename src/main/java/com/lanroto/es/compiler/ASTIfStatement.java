package com.lanroto.es.compiler;

/**
 * <code>if (c) s1 [else s2]</code>: children the condition, the statement and, if given, the else statement.
 */
public class ASTIfStatement extends SimpleNode {
	public ASTIfStatement(int id) {
		super(id);
	}

	public ASTIfStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
