/*
 * Node for one argument of a function call; jjtAccept dispatches it to the visitor's overload.
 */
package com.lanroto.xml.xpath;

public class ASTArgument extends SimpleNode {
    public ASTArgument(int i) {
        super(i);
    }

    public ASTArgument(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
