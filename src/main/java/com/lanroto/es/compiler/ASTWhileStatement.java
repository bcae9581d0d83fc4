package com.lanroto.es.compiler;

/**
 * <code>while (c) s</code>: children the condition and the statement.
 */
public class ASTWhileStatement extends SimpleNode {
	public ASTWhileStatement(int id) {
		super(id);
	}

	public ASTWhileStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public ESRunObject run(ContextInterface context) {
		while (ToBoolean(((SimpleNode) children[0]).run(context)) && RunBody(children[1], context)) {
		}
		return Undefined(context);
	}

	/**
	 * Runs the body of a loop.
	 * @return false if it breaks out of the loop
	 */
	static boolean RunBody(Node body, ContextInterface context) {
		try {
			((SimpleNode) body).run(context);
		} catch (JumpException e) {
			if (e == JumpException.BREAK) {
				return false;
			}
			if (e != JumpException.CONTINUE) {
				throw e;
			}
		}
		return true;
	}
}
