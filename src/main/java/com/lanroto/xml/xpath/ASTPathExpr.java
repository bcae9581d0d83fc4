/*
 * Node for a path expression in a parsed XPath; jjtAccept dispatches it to the visitor's overload.
 */
package com.lanroto.xml.xpath;

public class ASTPathExpr extends SimpleNode {
    public ASTPathExpr(int i) {
        super(i);
    }

    public ASTPathExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
