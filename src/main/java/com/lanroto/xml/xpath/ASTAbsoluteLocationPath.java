/*
 * Node for an absolute location path, built on ChildOptimisingNode; jjtAccept hands it to the
 * matching visitor overload.
 */
package com.lanroto.xml.xpath;

public class ASTAbsoluteLocationPath extends ChildOptimisingNode {
    public ASTAbsoluteLocationPath(int i) {
        super(i);
    }

    public ASTAbsoluteLocationPath(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
