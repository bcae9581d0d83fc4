/*
 * Node for an additive expression, an Expression subtype; jjtAccept dispatches it to the visitor's
 * overload.
 */
package com.lanroto.xml.xpath;

public class ASTAdditiveExpr extends Expression {
    public ASTAdditiveExpr(int i) {
        super(i);
    }

    public ASTAdditiveExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
