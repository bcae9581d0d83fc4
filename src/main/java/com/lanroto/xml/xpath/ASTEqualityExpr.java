/*
 * An Expression node that adds only jjtAccept, sending visitors to their overload for this class.
 */
package com.lanroto.xml.xpath;

public class ASTEqualityExpr extends Expression {
    public ASTEqualityExpr(int i) {
        super(i);
    }

    public ASTEqualityExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
