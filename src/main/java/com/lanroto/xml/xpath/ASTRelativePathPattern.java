/*
 * Tree node replaced by its optimised child when it has exactly one; visitors reach their
 * ASTRelativePathPattern overload.
 */
package com.lanroto.xml.xpath;

public class ASTRelativePathPattern extends SimpleNode {
    public ASTRelativePathPattern(int i) {
        super(i);
    }

    public ASTRelativePathPattern(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
