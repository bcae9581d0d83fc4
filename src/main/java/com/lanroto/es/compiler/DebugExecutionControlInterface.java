package com.lanroto.es.compiler;

import com.dradera.cgi.PJSSourceRef;

/**
 * The control of a program run under the debugger: the ASTTraps of the
 * program ask it, before each statement, whether to stop.
 */
public interface DebugExecutionControlInterface extends ExecutionControlInterface {

	/**
	 * @param node a node of a debugged program
	 * @return the file and line of the node, or null if it is unknown
	 */
	PJSSourceRef getSourceRef(SimpleNode node);

	/**
	 * Called before a statement when a breakpoint is set on it or a step
	 * operation is asked for; stops the run there if it should.
	 * @param breakPointHit true if the statement has a breakpoint
	 * @param node the statement
	 * @param context the context of the run
	 */
	void step(boolean breakPointHit, SimpleNode node, ContextInterface context);

	/**
	 * @return true if the client asked for a step operation
	 */
	boolean stepOpRequested();
}
