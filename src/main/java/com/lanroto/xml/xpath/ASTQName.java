/*
 * Tree node replaced by its optimised child when it has exactly one; visitors reach their ASTQName
 * overload.
 */
package com.lanroto.xml.xpath;

public class ASTQName extends SimpleNode {
    public ASTQName(int i) {
        super(i);
    }

    public ASTQName(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
