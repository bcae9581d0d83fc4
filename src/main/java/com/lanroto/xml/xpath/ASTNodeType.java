/*
 * A syntax-tree node whose only data is the string image, exposed through a getter and setter.
 */
package com.lanroto.xml.xpath;

public class ASTNodeType extends SimpleNode {
    /**
     * Stays null until setImage is called; getImage returns it unchanged.
     */
    String image;

    public ASTNodeType(int i) {
        super(i);
    }

    public ASTNodeType(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
