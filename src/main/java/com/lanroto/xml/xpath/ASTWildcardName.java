/*
 * Tree node replaced by its optimised child when it has exactly one; visitors reach their
 * ASTWildcardName overload.
 */
package com.lanroto.xml.xpath;

public class ASTWildcardName extends SimpleNode {
    public ASTWildcardName(int i) {
        super(i);
    }

    public ASTWildcardName(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
