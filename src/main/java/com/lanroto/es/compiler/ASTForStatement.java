package com.lanroto.es.compiler;

/**
 * <code>for (i; c; u) s</code>: children the initialiser, condition and update (each an EmptyExpression when left out) and the statement.
 */
public class ASTForStatement extends SimpleNode {
	public ASTForStatement(int id) {
		super(id);
	}

	public ASTForStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public ESRunObject run(ContextInterface context) {
		((SimpleNode) children[0]).run(context);
		Loop(this, 1, context);
		return Undefined(context);
	}

	/**
	 * Runs a for loop whose condition is child i, the update child i + 1 and
	 * the body child i + 2; an empty condition is true.
	 */
	static void Loop(SimpleNode loop, int i, ContextInterface context) {
		SimpleNode condition = (SimpleNode) loop.jjtGetChild(i);
		SimpleNode update = (SimpleNode) loop.jjtGetChild(i + 1);
		boolean always = condition instanceof ASTEmptyExpression;
		while ((always || ToBoolean(condition.run(context)))
				&& ASTWhileStatement.RunBody(loop.jjtGetChild(i + 2), context)) {
			update.run(context);
		}
	}
}
