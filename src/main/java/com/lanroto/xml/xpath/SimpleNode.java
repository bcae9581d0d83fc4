/*
 * Base tree node storing its parent, a child array, a node-type id and the owning parser. Children
 * are indexed slots that jjtAddChild may fill out of order. optimise rewrites the tree bottom-up,
 * replacing each one-child node with its optimised child. toString looks the id up in the
 * node-name table.
 */
package com.lanroto.xml.xpath;

public class SimpleNode implements Node {
    protected Node parent;
    protected Node[] children;
    protected int id;
    protected XPathParser parser;

    public SimpleNode(int i) {
        id = i;
    }

    public SimpleNode(XPathParser p, int i) {
        this(i);
        parser = p;
    }

    /**
     * Visits each child in order with the same data, ignores their results and returns data
     * unchanged.
     */
    public Object childrenAccept(XPathParserVisitor visitor, Object data) {
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                children[i].jjtAccept(visitor, data);
            }
        }
        return data;
    }

    public void dump(String prefix) {
        System.out.println(toString(prefix));
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                // The cast assumes every child is a SimpleNode; null slots are skipped.
                SimpleNode n = (SimpleNode) children[i];
                if (n != null) {
                    n.dump(prefix + " ");
                }
            }
        }
    }

    public SimpleNode getFirstChild() throws NoChildException {
    	if (jjtGetNumChildren() > 0) {
	    	return (SimpleNode) children[0];
    	} else {
    		throw new NoChildException();
    	}
    }
    
    public SimpleNode getLastChild() throws NoChildException {
    	// This local count shadows the field, hence this.children below.
    	int children = jjtGetNumChildren();
    	if (children > 0) {
    		return (SimpleNode) this.children[children-1];
    	} else {
    		throw new NoChildException();
    	}
    }
    
    public Object jjtAccept(XPathParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * Sizes the array to exactly i+1 when needed, so adding children from the highest index down,
     * as closeNodeScope does, allocates only once.
     */
    public void jjtAddChild(Node n, int i) {
        if (children == null) {
            children = new Node[i + 1];
        } else if (i >= children.length) {
            Node c[] = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    public void jjtClose() {
    }

    public Node jjtGetChild(int i) {
        return children[i];
    }

    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }

    public Node jjtGetParent() {
        return parent;
    }

    public void jjtOpen() {
    }

    public void jjtSetParent(Node n) {
        parent = n;
    }

    /**
     * A node with one child is dropped in favour of its optimised child, so callers must keep the
     * returned node.
     */
    protected Node optimise() {
        if (children == null) {
            return this;
        } else if (children.length == 1) {
            return ((SimpleNode) children[0]).optimise();
        } else {
            optimiseChildren();
            return this;
        }
    }

    protected void optimiseChildren() {
        int children = jjtGetNumChildren();
        for (int i = 0; i < children; ++i) {
            this.children[i] = ((SimpleNode) this.children[i]).optimise();
        }
    }

    public String toString() {
        // id must be a valid index into jjtNodeName.
        return XPathParserTreeConstants.jjtNodeName[id];
    }

    public String toString(String prefix) {
        return prefix + toString();
    }
}
