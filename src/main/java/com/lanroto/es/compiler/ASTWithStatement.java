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

	/**
	 * Runs the statement with the object's properties first in the scope.
	 */
	public ESRunObject run(ContextInterface context) {
		ESRunObject object = ObjectOf(((SimpleNode) children[0]).run(context), context);
		context.link(new ObjectFrame(object));
		try {
			((SimpleNode) children[1]).run(context);
		} finally {
			context.unlink();
		}
		return Undefined(context);
	}
}
