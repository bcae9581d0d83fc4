package com.lanroto.es.compiler;

/**
 * <code>a &amp;&amp; b &amp;&amp; c</code>: children the operands, left to right.
 */
public class ASTAndExpressionSequence extends SimpleNode {
	public ASTAndExpressionSequence(int id) {
		super(id);
	}

	public ASTAndExpressionSequence(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return the first operand that is false, else the last
	 */
	public ESRunObject run(ContextInterface context) {
		ESRunObject value = ((SimpleNode) children[0]).run(context);
		for (int i = 1; i < children.length && ToBoolean(value); i++) {
			value = ((SimpleNode) children[i]).run(context);
		}
		return value;
	}
}
