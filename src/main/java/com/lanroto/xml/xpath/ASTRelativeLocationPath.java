/*
 * Tree node never collapsed by optimise, even with a single child, whose children are optimised;
 * visitors reach ASTRelativeLocationPath.
 */
package com.lanroto.xml.xpath;

public class ASTRelativeLocationPath extends ChildOptimisingNode {
    public ASTRelativeLocationPath(int i) {
        super(i);
    }

    public ASTRelativeLocationPath(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
