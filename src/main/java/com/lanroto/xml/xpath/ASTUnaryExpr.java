/*
 * Unary expression node that survives optimisation only once setImage has stored a non-null image
 * string.
 */
package com.lanroto.xml.xpath;

public class ASTUnaryExpr extends SimpleNode {
    String image;

    public ASTUnaryExpr(int i) {
        super(i);
    }

    public ASTUnaryExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public Node optimise() {
        // Without an image, a node with one child is replaced by its optimised child.
        if (image == null) {
            return super.optimise();
        } else {
            optimiseChildren();
            return this;
        }
    }

    public void setImage(String minus) {
        image = minus;
    }
}
