package com.lanroto.es.compiler;

/**
 * <code>this</code>: no children.
 */
public class ASTThisReference extends SimpleNode {
	public static final String THIS = "this";

	public ASTThisReference(int id) {
		super(id);
	}

	public ASTThisReference(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return the object the function was called on, as the frame
	 * variable "this" holds it; undefined where none is
	 */
	public ESRunObject run(ContextInterface context) {
		try {
			return context.get(THIS);
		} catch (NoSuchFieldException e) {
			return Undefined(context);
		}
	}
}
