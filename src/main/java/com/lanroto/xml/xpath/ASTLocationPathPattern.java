/*
 * Node for a location path pattern; jjtAccept dispatches it to the visitor's overload for this
 * type.
 */
package com.lanroto.xml.xpath;

public class ASTLocationPathPattern extends SimpleNode {
    public ASTLocationPathPattern(int i) {
        super(i);
    }

    public ASTLocationPathPattern(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
