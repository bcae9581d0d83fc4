package com.lanroto.es.compiler;

/**
 * <code>[e]</code> in a CompositeReference: child the expression naming the property.
 */
public class ASTPropertyValueReference extends SimpleNode implements IDInterface {
	public ASTPropertyValueReference(int id) {
		super(id);
	}

	public ASTPropertyValueReference(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return the string of the value of the expression
	 */
	public String getName(ContextInterface context) {
		return ToString(((SimpleNode) children[0]).run(context));
	}
}
