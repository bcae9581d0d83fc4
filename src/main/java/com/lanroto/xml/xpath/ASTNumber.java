/*
 * Node for a number in a parsed XPath; setImage records its text, and jjtAccept dispatches it to
 * the visitor.
 */
package com.lanroto.xml.xpath;

public class ASTNumber extends SimpleNode {
    String image;

    public ASTNumber(int i) {
        super(i);
    }

    public ASTNumber(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public void setImage(String image) {
        this.image = image;
    }
}
