/*
 * Node for an abbreviated step in a parsed XPath; setImage records its text, and jjtAccept
 * dispatches it to the visitor.
 */
package com.lanroto.xml.xpath;

public class ASTAbbreviatedStep extends SimpleNode {
    String image;

    public ASTAbbreviatedStep(int i) {
        super(i);
    }

    public ASTAbbreviatedStep(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public void setImage(String image) {
        this.image = image;
    }
}
