/*
 * A syntax-tree node that takes all its state and behaviour from ASTRelativeLocationPath.
 */
package com.lanroto.xml.xpath;

public class ASTAbbreviatedRelativeLocationPath extends ASTRelativeLocationPath {
    public ASTAbbreviatedRelativeLocationPath(int i) {
        super(i);
    }

    public ASTAbbreviatedRelativeLocationPath(XPathParser p, int i) {
        super(p, i);
    }

    /**
     * Picks the visitor overload for this class, so visitors can tell it from its parent.
     */
    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
