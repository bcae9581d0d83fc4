/*
 * Node for an and-expression in a parsed XPath; jjtAccept dispatches it to the matching visitor
 * method.
 */
package com.lanroto.xml.xpath;

public class ASTAndExpr extends SimpleNode {
    public ASTAndExpr(int i) {
        super(i);
    }

    public ASTAndExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
