package com.lanroto.es.compiler;

/**
 * <code>a || b || c</code>: children the operands, left to right.
 */
public class ASTOrExpressionSequence extends SimpleNode {
	public ASTOrExpressionSequence(int id) {
		super(id);
	}

	public ASTOrExpressionSequence(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return the first operand that is true, else the last
	 */
	public ESRunObject run(ContextInterface context) {
		ESRunObject value = ((SimpleNode) children[0]).run(context);
		for (int i = 1; i < children.length && !ToBoolean(value); i++) {
			value = ((SimpleNode) children[i]).run(context);
		}
		return value;
	}
}
