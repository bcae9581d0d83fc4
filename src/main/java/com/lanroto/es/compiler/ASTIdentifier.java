package com.lanroto.es.compiler;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

/**
 * A name: a variable, a function or the base of a CompositeReference.
 */
public class ASTIdentifier extends SimpleNode implements IDInterface {
	protected String name;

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

	public String getName(ContextInterface context) {
		return name;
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
