/*
 * Ends a function by throwing a JumpException that carries the return value;
 * ASTFunctionDeclaration.call catches it and returns that value.
 */
package com.lanroto.es.compiler;

/**
 * <code>return [e]</code>: child the value, if given.
 */
public class ASTReturnStatement extends SimpleNode {
	public ASTReturnStatement(int id) {
		super(id);
	}

	public ASTReturnStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public ESRunObject run(ContextInterface context) {
		// Without a child, the carried value is undefined.
		throw new JumpException(jjtGetNumChildren() > 0 ? ((SimpleNode) children[0]).run(context) : Undefined(context));
	}
}
