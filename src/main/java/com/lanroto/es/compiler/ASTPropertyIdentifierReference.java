/*
 * Holds a property name fixed at parse or load time. Both getName forms return it unchanged, and
 * it is saved to and read from compiled files as the name attribute.
 */
package com.lanroto.es.compiler;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

/**
 * <code>.name</code> in a CompositeReference: the name of the property.
 */
public class ASTPropertyIdentifierReference extends SimpleNode implements IDInterface {
	protected String name;

	public ASTPropertyIdentifierReference(int id) {
		super(id);
	}

	public ASTPropertyIdentifierReference(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	protected void writeAttributes(Writer w) throws IOException {
		writeAttribute(w, "name", name);
	}

	protected void readAttributes(Attributes a) {
		name = getAttribute(a, "name");
	}

	/**
	 * The context form serves IDInterface; unlike a bracketed reference, it evaluates nothing.
	 */
	public String getName(ContextInterface context) {
		return name;
	}
}
