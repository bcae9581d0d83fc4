/*
 * Node for a function call, built on ChildOptimisingNode; jjtAccept dispatches it to the visitor's
 * matching overload.
 */
package com.lanroto.xml.xpath;

public class ASTFunctionCall extends ChildOptimisingNode {
    public ASTFunctionCall(int i) {
        super(i);
    }

    public ASTFunctionCall(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
