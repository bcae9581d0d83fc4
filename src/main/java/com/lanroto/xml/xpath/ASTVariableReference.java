/*
 * Tree node never collapsed by optimise, even with a single child, whose children are optimised;
 * visitors reach ASTVariableReference.
 */
package com.lanroto.xml.xpath;

public class ASTVariableReference extends ChildOptimisingNode {
    public ASTVariableReference(int i) {
        super(i);
    }

    public ASTVariableReference(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
