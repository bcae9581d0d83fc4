/*
 * Node for a whole XPath expression; jjtAccept dispatches it to the matching visitor method.
 */
package com.lanroto.xml.xpath;

public class ASTExpr extends SimpleNode {
    public ASTExpr(int i) {
        super(i);
    }

    public ASTExpr(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
