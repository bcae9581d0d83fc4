package com.lanroto.es.compiler;

/**
 * <code>x [= e]</code> in a var statement or a for: children the Identifier
 * and, if given, the initialiser.
 */
public class ASTVariableDeclaration extends SimpleNode {
	public ASTVariableDeclaration(int id) {
		super(id);
	}

	public ASTVariableDeclaration(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return the name of the variable
	 */
	public String getName() {
		return ((ASTIdentifier) children[0]).getName();
	}

	/**
	 * Puts the value of the initialiser in the current frame; without one the
	 * variable keeps the value it has (the function or program put it first).
	 */
	public ESRunObject run(ContextInterface context) {
		if (jjtGetNumChildren() > 1) {
			context.put(getName(), Copy(((SimpleNode) children[1]).run(context)));
		}
		return Undefined(context);
	}
}
