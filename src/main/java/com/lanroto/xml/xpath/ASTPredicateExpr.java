/*
 * Tree node replaced by its optimised child when it has exactly one; visitors reach their
 * ASTPredicateExpr overload.
 */
package com.lanroto.xml.xpath;

public class ASTPredicateExpr extends SimpleNode {
    public ASTPredicateExpr(int i) {
        super(i);
    }

    public ASTPredicateExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
