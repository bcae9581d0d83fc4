/*
 * A syntax-tree node that holds one string, image, set and read only through its accessors.
 */
package com.lanroto.xml.xpath;

public class ASTAxisName extends SimpleNode {
    /**
     * Stays null until setImage is called; nothing in this class sets it.
     */
    String image;

    public ASTAxisName(int i) {
        super(i);
    }

    public ASTAxisName(XPathParser p, int i) {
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
