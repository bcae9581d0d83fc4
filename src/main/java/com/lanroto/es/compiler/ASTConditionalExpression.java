package com.lanroto.es.compiler;

/**
 * <code>c ? a : b</code>: children the condition and the two values.
 */
public class ASTConditionalExpression extends SimpleNode {
	public ASTConditionalExpression(int id) {
		super(id);
	}

	public ASTConditionalExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public ESRunObject run(ContextInterface context) {
		boolean b = ToBoolean(((SimpleNode) children[0]).run(context));
		return ((SimpleNode) children[b ? 1 : 2]).run(context);
	}
}
