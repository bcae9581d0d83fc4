/*
 * Node for a multiplicative expression, an Expression subtype; jjtAccept dispatches it to the
 * visitor's matching overload.
 */
package com.lanroto.xml.xpath;

public class ASTMultiplicativeExpr extends Expression {
    public ASTMultiplicativeExpr(int i) {
        super(i);
    }

    public ASTMultiplicativeExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
