package com.lanroto.es.compiler;

/**
 * A name: a variable, a function or the base of a CompositeReference. It
 * holds its name as a PropertyIdentifierReference does; run, it is a name
 * of the scope.
 */
public class ASTIdentifier extends ASTPropertyIdentifierReference {
	public ASTIdentifier(int id) {
		super(id);
	}

	public ASTIdentifier(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return the value of the name in the scope; an unknown name is a runtime error
	 */
	public ESRunObject run(ContextInterface context) {
		return GetName(name, context);
	}

	/**
	 * @return null: the name is one of the scope
	 */
	protected ESRunObject referenceBase(ContextInterface context) {
		return null;
	}

	protected String referenceName(ContextInterface context) {
		return name;
	}
}
