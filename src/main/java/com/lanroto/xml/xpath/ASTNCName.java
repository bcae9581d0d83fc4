/*
 * A syntax-tree node that carries a single string, image, along with its visitor dispatch.
 */
package com.lanroto.xml.xpath;

public class ASTNCName extends SimpleNode {
    /**
     * Starts as null and holds whatever setImage was last given.
     */
    String image;

    public ASTNCName(int i) {
        super(i);
    }

    public ASTNCName(XPathParser p, int i) {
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
