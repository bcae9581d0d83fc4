package com.lanroto.es.compiler;

/**
 * The arguments of a call: children the argument expressions.
 */
public class ASTFunctionCallParameters extends SimpleNode {
	public ASTFunctionCallParameters(int id) {
		super(id);
	}

	public ASTFunctionCallParameters(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return the values of the arguments, evaluated from left to right
	 */
	public ESRunObject[] getArguments(ContextInterface context) {
		ESRunObject[] args = new ESRunObject[jjtGetNumChildren()];
		for (int i = 0; i < args.length; i++) {
			args[i] = ((SimpleNode) children[i]).run(context);
		}
		return args;
	}
}
