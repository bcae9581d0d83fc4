/*
 * Tree node holding an integer operator code set by callers; optimise still collapses it with one
 * child.
 */
package com.lanroto.xml.xpath;

public class Expression extends SimpleNode {
    protected int operator;

    public Expression(int id) {
        super(id);
    }

    public Expression(XPathParser p, int id) {
        super(p, id);
    }

	public int getOperator() {
		return operator;
	}
	public void setOperator(int operator) {
		this.operator = operator;
	}
}
