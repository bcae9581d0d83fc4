/*
 * Expression node carrying an operator code, still collapsed by optimise when it has one child;
 * visitors reach ASTRelationalExpr.
 */
package com.lanroto.xml.xpath;

public class ASTRelationalExpr extends Expression {
    public ASTRelationalExpr(int i) {
        super(i);
    }

    public ASTRelationalExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
