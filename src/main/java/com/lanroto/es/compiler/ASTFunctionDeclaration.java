package com.lanroto.es.compiler;

/**
 * <code>function f(a, b) { ... }</code>: children the Identifier of the name,
 * the FormalParameterList and the StatementList of the body.
 */
public class ASTFunctionDeclaration extends SimpleNode {
	public ASTFunctionDeclaration(int id) {
		super(id);
	}

	public ASTFunctionDeclaration(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return the name of the function
	 */
	public String getName() {
		return ((ASTIdentifier) children[0]).getName();
	}

	/**
	 * @return the names of the parameters, in order
	 */
	public String[] getParameterNamesList() {
		SimpleNode list = (SimpleNode) children[1];
		String[] names = new String[list.jjtGetNumChildren()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((ASTIdentifier) list.jjtGetChild(i)).getName();
		}
		return names;
	}
}
