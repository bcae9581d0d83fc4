package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>for (lhs in e) s</code>: children the left hand side, the object and the statement.
 */
public class ASTForInStatement extends SimpleNode {
	public ASTForInStatement(int id) {
		super(id);
	}

	public ASTForInStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * Assigns each enumerable property name of the object, own and inherited,
	 * to the left hand side and runs the body.
	 */
	public ESRunObject run(ContextInterface context) {
		SimpleNode target = (SimpleNode) children[0];
		Enumeration names = Names(((SimpleNode) children[1]).run(context), context);
		while (names.hasMoreElements()) {
			ESRunObject base = target.referenceBase(context);
			PutValue(base, target.referenceName(context), new ESObject((String) names.nextElement(), context), context);
			if (!ASTWhileStatement.RunBody(children[2], context)) {
				break;
			}
		}
		return Undefined(context);
	}

	/**
	 * @return the names of the enumerable properties of the object
	 */
	static Enumeration Names(ESRunObject object, ContextInterface context) {
		if (ObjectOf(object, context) instanceof ESObjectAccessInterface) {
			return ((ESObjectAccessInterface) object).fields();
		}
		return new Vector().elements();
	}
}
