/*
 * Node for an abbreviated absolute location path in a parsed XPath; jjtAccept hands it to the
 * visitor's overload for this type.
 */
package com.lanroto.xml.xpath;

public class ASTAbbreviatedAbsoluteLocationPath extends SimpleNode {
    public ASTAbbreviatedAbsoluteLocationPath(int i) {
        super(i);
    }

    public ASTAbbreviatedAbsoluteLocationPath(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
