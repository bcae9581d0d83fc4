/*
 * Tree node replaced by its optimised child when it has exactly one; visitors reach ASTStep.
 */
package com.lanroto.xml.xpath;

public class ASTStep extends SimpleNode {
    public ASTStep(int i) {
        super(i);
    }

    public ASTStep(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
