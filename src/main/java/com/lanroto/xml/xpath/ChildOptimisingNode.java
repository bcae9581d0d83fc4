/*
 * Base for nodes that optimise never removes, while each child is still replaced by its optimised
 * form.
 */
package com.lanroto.xml.xpath;

public class ChildOptimisingNode extends SimpleNode {
    public ChildOptimisingNode(int id) {
        super(id);
    }

    public ChildOptimisingNode(XPathParser p, int id) {
        super(p, id);
    }

    public Node optimise() {
        optimiseChildren();
        return this;
    }
}
