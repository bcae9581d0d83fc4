package com.lanroto.es.compiler;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

/**
 * The operator of its parent expression, as the token kind of
 * {@link EcmaScriptConstants} (PLUS, ASSIGN, PLUSASSIGN, INCR, TYPEOF ...).
 * Compiled files hold its image, so that they do not depend on the numbering.
 */
public class ASTOperator extends SimpleNode {
	protected int operator;

	public ASTOperator(int id) {
		super(id);
	}

	public ASTOperator(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return the token kind of the operator
	 */
	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	protected void writeAttributes(Writer w) throws IOException {
		String image = EcmaScriptConstants.tokenImage[operator];
		writeAttribute(w, "op", image.substring(1, image.length() - 1));
	}

	protected void readAttributes(Attributes a) {
		String image = "\"" + getAttribute(a, "op") + "\"";
		for (int i = 0; i < EcmaScriptConstants.tokenImage.length; i++) {
			if (EcmaScriptConstants.tokenImage[i].equals(image)) {
				operator = i;
				return;
			}
		}
		throw new IllegalArgumentException("unknown operator " + image);
	}
}
