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

	public ESRunObject run(ContextInterface context) {
		int n = jjtGetNumChildren() - 3;
		for (int i = 0; i < n; i++) {
			((SimpleNode) children[i]).run(context);
		}
		ASTForStatement.Loop(this, n, context);
		return Undefined(context);
	}
}
