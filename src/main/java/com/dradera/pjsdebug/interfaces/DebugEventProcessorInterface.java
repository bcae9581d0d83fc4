package com.dradera.pjsdebug.interfaces;

import com.dradera.cgi.PJSSourceRef;

/**
 * The receiver (the debug session) of the commands that a DebugMessageProcessor
 * reads from a debugger client.
 */
public interface DebugEventProcessorInterface {

	/** WATCH: debug the page when a browser of the client's host requests it. */
	public void watch(String page);

	/** UNWATCH: no longer debug the page. */
	public void unwatch(String page);

	/** UNWATCHALL: debug no page. */
	public void unwatchAll();

	/** SETBP: stop before the statements of a line. */
	public void setBreakPoint(PJSSourceRef sourceRef);

	/** CLEARBP: no longer stop at a line. */
	public void clearBreakPoint(PJSSourceRef sourceRef);

	/** GO: let the stopped page run on. */
	public void go();

	/**
	 * STEP: let the stopped page run to its next stop.
	 * @param stepOp STEP_IN, STEP_OUT or STEP_OVER of ConcertoDebugProcessControlInterface
	 */
	public void stepExecution(int stepOp);

	/** INTERRUPT: stop the running page before its next statement. */
	public void interruptExecution();

	/** ABORT: end the page. */
	public void abortExecution();

	/** EVAL: the value of an expression in the stopped page, which it does not change. */
	public void evaluate(String expression);

	/** VARIABLES: the variables of the stopped page. */
	public void variables();

	/** CALLSTACK: the script functions the stopped page is in. */
	public void callStack();

	/** BYE: end the connection. */
	public void bye();

	/**
	 * A command that is unknown or lacks its attributes.
	 * @param command the element
	 * @param msg what is wrong
	 */
	public void commandError(String command, String msg);
}
