/*
 * Tree node replaced by its optimised child when it has exactly one; visitors reach their
 * ASTUnionExpr overload.
 */
package com.lanroto.xml.xpath;

public class ASTUnionExpr extends SimpleNode {
    public ASTUnionExpr(int i) {
        super(i);
    }

    public ASTUnionExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
