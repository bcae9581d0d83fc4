/*
 * Node for an or-expression in a parsed XPath; jjtAccept dispatches it to the matching visitor
 * method.
 */
package com.lanroto.xml.xpath;

public class ASTOrExpr extends SimpleNode {
    public ASTOrExpr(int i) {
        super(i);
    }

    public ASTOrExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
