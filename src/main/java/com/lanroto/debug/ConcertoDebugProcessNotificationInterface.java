package com.lanroto.debug;

import com.dradera.cgi.PJSSourceRef;
import com.dradera.pjsdebug.server.ExecutionCompleteState;
import com.lanroto.es.compiler.ContextInterface;

import java.util.Hashtable;

/**
 * Callbacks from the debug process to its controller. The stop notices are made on the script
 * thread just before it blocks, so the controller must not block here.
 */
public interface ConcertoDebugProcessNotificationInterface{

	//Pass output captured for the browser on to the debugger
	public void captureBrowserOutput(String facet,
									 int lineNumber,
									 int position);

	/**
	 * Called once a step stop is reached, before the controller is told of it.
	 */
	public void clearStepOpRequested();

	//Tell the guy about what happened
	public void executionComplete(ExecutionCompleteState executionStatus,boolean wasRedirected);

	//Ask the interface for its breakpoint settings
	public Hashtable getBreakpoints();

	//To get the originating host name
	public String getClientHostName();

	//Get the client address
	public String getClientIPAddress();

	//capture a break point
	public void hitBreakPoint(PJSSourceRef ref,ContextInterface contextIntf);

	//Ask around to see if anyone needs to stop the world
	public boolean interruptRequested();

	//capture an interrupt
	public void interrupted(PJSSourceRef ref,ContextInterface contextIntf);

	//General debug loggage
	public void log(int severity,String theMsg);

	//The browser likes to know when we've gone from page to
	//page. When that happens, we call this guy
	//To force a reset of the captured output for this process/all people
	//looking at the same output for the same process
	public void resetOutput(boolean newPage);

	//Set the interface for the debug scenario
	public void setDebugProcessControlIntf(ConcertoDebugProcessControlInterface cdpcIntf);

	//Tell the debugger we stopped after a step
	public void step(PJSSourceRef sourceRef,ContextInterface contextIntf,int stepOp);

	//Has someone requested a step op
	public boolean stepOpRequested();
}
