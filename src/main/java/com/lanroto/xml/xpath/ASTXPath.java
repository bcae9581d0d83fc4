/*
 * Root tree node; closing its scope runs optimise over the tree, and this node stays the root.
 */
package com.lanroto.xml.xpath;

public class ASTXPath extends SimpleNode {
    public ASTXPath(int i) {
        super(i);
    }

    public ASTXPath(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

	public void jjtClose() {
		this.optimise();
	}
}
