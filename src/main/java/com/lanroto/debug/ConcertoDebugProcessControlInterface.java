package com.lanroto.debug;

import com.dradera.cgi.PJSSourceRef;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.EcmaScriptEvaluationResult;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;

/**
 * The controller drives a running debug process through this. The step constants have the same
 * values as those in ConcertoDebugProcess: 1, 2 and 3.
 */
public interface ConcertoDebugProcessControlInterface{
	static public final int STEP_IN = 1;
	static public final int STEP_OUT = 2;
	static public final int STEP_OVER = 3;

	//Add a fragment to be listened for
	public void addFragmentToDebugEnvironment(String fragmentName,FragmentDescriptor fd);

	//Clear a breakpoint in the watched page
	public void clearBreakPoint(PJSSourceRef sourceRef);

	//Eval an ecmascript expression
	public EcmaScriptEvaluationResult evaluateExpression(String es);

	//To give them a place to interrogate
	public ContextInterface getContextIntf();

	//To end our loop
	public void resumeExecution();

	//To end our life
	public void setAbortRequested(boolean b);

	//Set a breakpoint in the watched page
	public void setBreakPoint(PJSSourceRef sourceRef);

	//Set how we're supposed to step
	public void setStepOp(int stepOp);
}
