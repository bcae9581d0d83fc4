/*
 * Node for a filter expression in a parsed XPath; jjtAccept dispatches it to the visitor's
 * overload.
 */
package com.lanroto.xml.xpath;

public class ASTFilterExpr extends SimpleNode {
    public ASTFilterExpr(int i) {
        super(i);
    }

    public ASTFilterExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
