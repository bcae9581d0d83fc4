/*
 * Node for an id or key pattern, built on ChildOptimisingNode; jjtAccept dispatches it to the
 * visitor.
 */
package com.lanroto.xml.xpath;

public class ASTIdKeyPattern extends ChildOptimisingNode {
    public ASTIdKeyPattern(int i) {
        super(i);
    }

    public ASTIdKeyPattern(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
