package com.lanroto.es.compiler;

/**
 * The debugger's hook on a statement: it stands between the statement and
 * the statement's parent and, before the statement runs, asks its handler
 * (the debugged process) whether to stop there. It is no node of the
 * grammar: the visitor and the XML form see the statement in its place.
 */
public class ASTTrap extends SimpleNode {
	protected DebugExecutionControlInterface handler;

	/** true while a breakpoint is set on the statement */
	protected boolean breakSet;

	/**
	 * Puts a trap over the statement. A statement that has a trap already
	 * keeps it: that trap gets the handler, and its breakpoint is cleared.
	 * @param handler the control the trap asks
	 * @param stmt the statement
	 */
	public ASTTrap(DebugExecutionControlInterface handler, ASTStatement stmt) {
		super(stmt.id);
		Node p = stmt.jjtGetParent();
		if (p instanceof ASTTrap) {
			((ASTTrap) p).handler = handler;
			((ASTTrap) p).breakSet = false;
			return;
		}
		this.handler = handler;
		lineNumber = stmt.getLineNumber();
		for (int i = 0; p != null && i < p.jjtGetNumChildren(); i++) {
			if (p.jjtGetChild(i) == stmt) {
				p.jjtAddChild(this, i);
				jjtSetParent(p);
				jjtAddChild(stmt, 0);
				stmt.jjtSetParent(this);
				break;
			}
		}
	}

	/** The visitor sees the statement. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return ((SimpleNode) children[0]).jjtAccept(visitor, data);
	}

	/**
	 * @param state true to set a breakpoint on the statement, false to clear it
	 */
	public void setBreak(boolean state) {
		breakSet = state;
	}

	/**
	 * Lets the handler stop the run on an interrupt, a breakpoint or a step,
	 * then runs the statement.
	 */
	public ESRunObject run(ContextInterface context) {
		SimpleNode stmt = (SimpleNode) children[0];
		if (handler.interruptRequested()) {
			handler.interrupt(stmt, context);
		} else if (breakSet) {
			handler.step(true, stmt, context);
		} else if (handler.stepOpRequested()) {
			handler.step(false, stmt, context);
		}
		return stmt.run(context);
	}

	public String toString() {
		return "Trap";
	}

	/** The XML form holds the statement only. */
	public void writeXML(java.io.Writer w, int indent) throws java.io.IOException {
		((SimpleNode) children[0]).writeXML(w, indent);
	}
}
