package com.lanroto.es.compiler;

/**
 * <code>x.y[z](a)</code>: child 0 the base, then a flat chain of PropertyIdentifierReference, PropertyValueReference and FunctionCallParameters.
 */
public class ASTCompositeReference extends SimpleNode {
	public ASTCompositeReference(int id) {
		super(id);
	}

	public ASTCompositeReference(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
