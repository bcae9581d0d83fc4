/*
 * Evaluates a unary operator by switching on the operator in child 0 and applying it to child 1.
 * delete, ++ and -- work on the operand as a reference (a base and a name), while the other
 * operators run the operand for its value.
 */
package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESObject;

/**
 * <code>op e</code> (delete, void, typeof, ++, --, +, -, ~, !): children the Operator and the operand.
 */
public class ASTUnaryExpression extends SimpleNode implements EcmaScriptConstants {
	public ASTUnaryExpression(int id) {
		super(id);
	}

	public ASTUnaryExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public ESRunObject run(ContextInterface context) {
		SimpleNode operand = (SimpleNode) children[1];
		switch (((ASTOperator) children[0]).getOperator()) {
		// With a null base the name is deleted from the scope and the result is true; a base that
		// gives no property access also yields true.
		case DELETE:
			ESRunObject base = operand.referenceBase(context);
			String name = operand.referenceName(context);
			if (base == null) {
				DeleteName(name, context);
				return new ESObject(true, context);
			}
			ObjectOf(base, context);
			return new ESObject(!(base instanceof ESObjectAccessInterface) || ((ESObjectAccessInterface) base).delete(name), context);
		case VOID:
			operand.run(context);
			return Undefined(context);
		case TYPEOF:
			ESRunObject value = null;
			// A bare identifier is looked up directly, so a name no frame holds leaves value null
			// instead of throwing.
			if (!(operand instanceof ASTIdentifier)) {
				value = operand.run(context);
			} else {
				try {
					value = context.get(((ASTIdentifier) operand).getName());
				} catch (NoSuchFieldException e) {
				}
			}
			return new ESObject(TypeName(value), context);
		case INCR:
		case DECR:
			base = operand.referenceBase(context);
			name = operand.referenceName(context);
			// Both operators store and return the new value: for x of 3, ++ puts 4 and gives 4.
			double d = ToNumber(GetValue(base, name, context));
			value = new ESObject(((ASTOperator) children[0]).getOperator() == INCR ? d + 1 : d - 1, context);
			PutValue(base, name, value, context);
			return value;
		case PLUS:
			return new ESObject(ToNumber(operand.run(context)), context);
		case MINUS:
			return new ESObject(-ToNumber(operand.run(context)), context);
		case TILDE:
			return new ESObject(~ToInt32(ToNumber(operand.run(context))), context);
		// The one operator left here is !.
		default:
			return new ESObject(!ToBoolean(operand.run(context)), context);
		}
	}

	/**
	 * @return what typeof gives for the value
	 */
	static String TypeName(ESRunObject value) {
		switch (TypeOf(value)) {
		case ESObject.UNDEFINED:
			return "undefined";
		case ESObject.BOOLEAN:
			return "boolean";
		case ESObject.NUMBER:
			return "number";
		case ESObject.STRING:
			return "string";
		case ESObject.OBJECT:
			// A callable object is "function"; any other object, or any type not listed, is
			// "object".
			if (value instanceof ESCallInterface) {
				return "function";
			}
		}
		return "object";
	}
}
