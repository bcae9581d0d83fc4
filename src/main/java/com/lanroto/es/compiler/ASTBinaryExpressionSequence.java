/*
 * Evaluates a chain of binary operators of one precedence level, folding the operands strictly
 * left to right. The run method walks the children and hands each pair to Operate, which
 * ASTAssignmentExpression also calls for compound operators such as += after mapping them to their
 * plain operator.
 */
package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESObject;

/**
 * <code>a op b op c</code> of one precedence level: children the operands with an Operator between each two, left to right.
 */
public class ASTBinaryExpressionSequence extends SimpleNode implements EcmaScriptConstants {
	public ASTBinaryExpressionSequence(int id) {
		super(id);
	}

	public ASTBinaryExpressionSequence(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * Applies the operators from left to right.
	 */
	public ESRunObject run(ContextInterface context) {
		ESRunObject value = ((SimpleNode) children[0]).run(context);
		// Children alternate operand, Operator, operand, so i steps by two; for 10 - 4 - 3 the
		// children are [10, -, 4, -, 3], giving (10 - 4) - 3 = 3.
		for (int i = 1; i < children.length; i += 2) {
			int operator = ((ASTOperator) children[i]).getOperator();
			value = Operate(operator, value, ((SimpleNode) children[i + 1]).run(context), context);
		}
		return value;
	}

	/**
	 * @return x operator y
	 */
	static ESRunObject Operate(int operator, ESRunObject x, ESRunObject y, ContextInterface context) {
		switch (operator) {
		case PLUS:
			// Both sides are made primitive before the choice: if either is a string the result is
			// concatenation, else numeric addition, so 1 + "2" gives "12".
			x = ToPrimitive(x, false, context);
			y = ToPrimitive(y, false, context);
			if (TypeOf(x) == ESObject.STRING || TypeOf(y) == ESObject.STRING) {
				return new ESObject(ToString(x).concat(ToString(y)), context);
			}
			return new ESObject(ToNumber(x) + ToNumber(y), context);
		case MINUS:
			return new ESObject(ToNumber(x) - ToNumber(y), context);
		case STAR:
			return new ESObject(ToNumber(x) * ToNumber(y), context);
		case SLASH:
			return new ESObject(ToNumber(x) / ToNumber(y), context);
		case REM:
			return new ESObject(ToNumber(x) % ToNumber(y), context);
		case LSHIFT:
			// The shift count keeps only its low five bits, so shifting by 33 shifts by 1.
			return new ESObject(ToInt32(ToNumber(x)) << (ToUint32(ToNumber(y)) & 0x1F), context);
		case RSIGNEDSHIFT:
			return new ESObject(ToInt32(ToNumber(x)) >> (ToUint32(ToNumber(y)) & 0x1F), context);
		case RUNSIGNEDSHIFT:
			return new ESObject(ToUint32(ToNumber(x)) >>> (ToUint32(ToNumber(y)) & 0x1F), context);
		case BIT_AND:
			return new ESObject(ToInt32(ToNumber(x)) & ToInt32(ToNumber(y)), context);
		case BIT_OR:
			return new ESObject(ToInt32(ToNumber(x)) | ToInt32(ToNumber(y)), context);
		case XOR:
			return new ESObject(ToInt32(ToNumber(x)) ^ ToInt32(ToNumber(y)), context);
		case LT:
			return new ESObject(Less(x, y, context) == 1, context);
		case GT:
			return new ESObject(Less(y, x, context) == 1, context);
		case LE:
			// x <= y holds only when Less(y, x) returns exactly 0, so any other result makes it
			// false.
			return new ESObject(Less(y, x, context) == 0, context);
		case GE:
			return new ESObject(Less(x, y, context) == 0, context);
		case EQ:
			return new ESObject(Equals(x, y, context), context);
		default:
			// Every operator not matched above yields the negated Equals.
			return new ESObject(!Equals(x, y, context), context);
		}
	}
}
