/*
 * Node for the axis specifier of a step; jjtAccept calls the visitor's visit overload for this
 * type.
 */
package com.lanroto.xml.xpath;

public class ASTAxisSpecifier extends SimpleNode {
    public ASTAxisSpecifier(int i) {
        super(i);
    }

    public ASTAxisSpecifier(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
