/*
 * Tree node replaced by its optimised child when it has exactly one; visitors reach their
 * ASTPrimaryExpr overload.
 */
package com.lanroto.xml.xpath;

public class ASTPrimaryExpr extends SimpleNode {
    public ASTPrimaryExpr(int i) {
        super(i);
    }

    public ASTPrimaryExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
