package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESObject;

/**
 * <code>e++</code>, <code>e--</code>: children the left hand side and the Operator.
 */
public class ASTPostfixExpression extends SimpleNode {
	public ASTPostfixExpression(int id) {
		super(id);
	}

	public ASTPostfixExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * Adds or subtracts 1.
	 * @return the number before
	 */
	public ESRunObject run(ContextInterface context) {
		SimpleNode operand = (SimpleNode) children[0];
		ESRunObject base = operand.referenceBase(context);
		String name = operand.referenceName(context);
		double d = ToNumber(GetValue(base, name, context));
		boolean incr = ((ASTOperator) children[1]).getOperator() == EcmaScriptConstants.INCR;
		PutValue(base, name, new ESObject(incr ? d + 1 : d - 1, context), context);
		return new ESObject(d, context);
	}
}
