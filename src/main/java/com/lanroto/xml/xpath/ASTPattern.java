/*
 * Tree node whose optimise replaces a one-child node with that child; visitors reach their
 * ASTPattern overload.
 */
package com.lanroto.xml.xpath;

public class ASTPattern extends SimpleNode {
    public ASTPattern(int i) {
        super(i);
    }

    public ASTPattern(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
