package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESObject;

import java.util.Enumeration;

/**
 * <code>for (var x [= i] in e) s</code>: children the VariableDeclaration, the object and the statement.
 */
public class ASTForVarInStatement extends SimpleNode {
	public ASTForVarInStatement(int id) {
		super(id);
	}

	public ASTForVarInStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * Declares the variable, then puts each enumerable property name of the
	 * object, own and inherited, in it and runs the body.
	 */
	public ESRunObject run(ContextInterface context) {
		ASTVariableDeclaration variable = (ASTVariableDeclaration) children[0];
		variable.run(context);
		Enumeration names = ASTForInStatement.Names(((SimpleNode) children[1]).run(context), context);
		while (names.hasMoreElements()) {
			context.put(variable.getName(), new ESObject((String) names.nextElement(), context));
			if (!ASTWhileStatement.RunBody(children[2], context)) {
				break;
			}
		}
		return Undefined(context);
	}
}
