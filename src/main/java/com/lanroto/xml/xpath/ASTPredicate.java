/*
 * Tree node kept by optimise even with one child, whose children are optimised; visitors reach the
 * ASTPredicate overload.
 */
package com.lanroto.xml.xpath;

public class ASTPredicate extends ChildOptimisingNode {
    public ASTPredicate(int i) {
        super(i);
    }

    public ASTPredicate(XPathParser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
