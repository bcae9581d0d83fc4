/*
 * Node for a location path in a parsed XPath; jjtAccept dispatches it to the matching visitor
 * method.
 */
package com.lanroto.xml.xpath;

public class ASTLocationPath extends SimpleNode {
    public ASTLocationPath(int i) {
        super(i);
    }

    public ASTLocationPath(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
