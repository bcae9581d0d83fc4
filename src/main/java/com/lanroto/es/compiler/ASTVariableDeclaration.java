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
}
