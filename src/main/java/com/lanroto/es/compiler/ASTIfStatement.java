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

	public ESRunObject run(ContextInterface context) {
		if (ToBoolean(((SimpleNode) children[0]).run(context))) {
			((SimpleNode) children[1]).run(context);
		} else if (jjtGetNumChildren() > 2) {
			((SimpleNode) children[2]).run(context);
		}
		return Undefined(context);
	}
}
