package com.lanroto.es.compiler;

/**
 * <code>lhs op rhs</code>: children the left hand side, the Operator (<code>=</code> or a compound one) and the right hand side.
 */
public class ASTAssignmentExpression extends SimpleNode {
	public ASTAssignmentExpression(int id) {
		super(id);
	}

	public ASTAssignmentExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * Assigns the value of the right hand side, or for a compound operator
	 * the value of the left operated with it, to the left hand side.
	 * @return the value assigned
	 */
	public ESRunObject run(ContextInterface context) {
		SimpleNode target = (SimpleNode) children[0];
		int operator = ((ASTOperator) children[1]).getOperator();
		ESRunObject base = target.referenceBase(context);
		String name = target.referenceName(context);
		ESRunObject value;
		if (operator == EcmaScriptConstants.ASSIGN) {
			value = ((SimpleNode) children[2]).run(context);
		} else {
			// the compound operators are declared in the order of their operators, from += and +
			value = GetValue(base, name, context);
			value = ASTBinaryExpressionSequence.Operate(operator - EcmaScriptConstants.PLUSASSIGN + EcmaScriptConstants.PLUS,
					value, ((SimpleNode) children[2]).run(context), context);
		}
		PutValue(base, name, value, context);
		return value;
	}
}
