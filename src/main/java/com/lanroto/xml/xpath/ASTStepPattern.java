/*
 * Tree node replaced by its optimised child when it has exactly one; visitors reach their
 * ASTStepPattern overload.
 */
package com.lanroto.xml.xpath;

public class ASTStepPattern extends SimpleNode {
    public ASTStepPattern(int i) {
        super(i);
    }

    public ASTStepPattern(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
