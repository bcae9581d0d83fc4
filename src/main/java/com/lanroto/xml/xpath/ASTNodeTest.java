/*
 * Node for the node test of a step; jjtAccept dispatches it to the visitor's overload for it.
 */
package com.lanroto.xml.xpath;

public class ASTNodeTest extends SimpleNode {
    public ASTNodeTest(int i) {
        super(i);
    }

    public ASTNodeTest(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
