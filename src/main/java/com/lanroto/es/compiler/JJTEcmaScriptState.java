/*
 * Builds a parse tree bottom-up with two stacks: nodes holds finished nodes, and marks saves the
 * start position of each enclosing scope. openNodeScope records where a scope's children begin. A
 * closing call pops those children, links them to the new parent and pushes the parent in their
 * place. sp counts the nodes on the stack and mk is the current scope's start, so nodeArity gives
 * the number of children pushed since the scope opened.
 */
package com.lanroto.es.compiler;

import java.util.Stack;

class JJTEcmaScriptState {

	void clearNodeScope(Node n) {
		while (sp > mk)
			popNode();
		mk = ((Integer) marks.pop()).intValue();
	}

	void closeNodeScope(Node n, int num) {
		mk = ((Integer) marks.pop()).intValue();
		for (; num > 0; num--) {
			Node c = popNode();
			c.jjtSetParent(n);
			// Filling slots from num-1 downward keeps source order: with children A, B and C
			// pushed, C is popped first into slot 2, and A ends up in slot 0.
			n.jjtAddChild(c, num - 1);
		}

		n.jjtClose();
		pushNode(n);
		node_created = true;
	}

	void closeNodeScope(Node n, boolean condition) {
		if (condition) {
			// The arity is counted before mk is restored, because afterwards sp-mk would measure
			// the outer scope.
			int a = nodeArity();
			mk = ((Integer) marks.pop()).intValue();
			while (a-- > 0) {
				Node c = popNode();
				c.jjtSetParent(n);
				n.jjtAddChild(c, a);
			}
			n.jjtClose();
			pushNode(n);
			node_created = true;
		} else {
			// A false condition drops the scope's mark but leaves its children on the stack, where
			// they belong to the outer scope.
			mk = ((Integer) marks.pop()).intValue();
			node_created = false;
		}
	}

	int nodeArity() {
		return sp - mk;
	}

	boolean nodeCreated() {
		return node_created;
	}

	void openNodeScope(Node n) {
		marks.push(new Integer(mk));
		mk = sp;
		n.jjtOpen();
	}

	Node peekNode() {
		return (Node) nodes.peek();
	}

	Node popNode() {
		// Popping below the current scope's start leaves that scope, so the enclosing mark is
		// restored.
		if (--sp < mk)
			mk = ((Integer) marks.pop()).intValue();
		return (Node) nodes.pop();
	}

	void pushNode(Node n) {
		nodes.push(n);
		sp++;
	}

	void reset() {
		nodes.removeAllElements();
		marks.removeAllElements();
		sp = 0;
		mk = 0;
	}

	/**
	 * Returns the bottom of the stack, which is the first node pushed since reset.
	 */
	Node rootNode() {
		return (Node) nodes.elementAt(0);
	}

	private Stack nodes;
	private Stack marks;
	private int sp;
	private int mk;
	private boolean node_created;

	JJTEcmaScriptState() {
		nodes = new Stack();
		marks = new Stack();
		sp = 0;
		mk = 0;
	}
}
