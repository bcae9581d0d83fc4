/*
 * Node for the name of a called function; jjtAccept dispatches it to the visitor's overload.
 */
package com.lanroto.xml.xpath;

public class ASTFunctionName extends SimpleNode {
    public ASTFunctionName(int i) {
        super(i);
    }

    public ASTFunctionName(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
