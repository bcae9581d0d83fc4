package com.lanroto.debug;

import com.dradera.cgi.PJSSourceRef;
import com.dradera.pjsdebug.interfaces.PageWatcherInterface;
import com.dradera.pjsdebug.server.ClientStatusMessageInterface;
import com.dradera.pjsdebug.server.DebugExecutionAbortedException;
import com.dradera.pjsdebug.server.ExecutionCompleteState;
import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.ASTTrap;
import com.lanroto.es.compiler.BasicWriterInterface;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.DebugExecutionControlInterface;
import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.EcmaScriptEvaluationResult;
import com.lanroto.es.compiler.NonModifyingEcmaScriptEvaluator;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.es.compiler.SimpleNode;
import com.lanroto.es.compiler.VarEcmaScriptEvaluationResult;
import com.lanroto.es.objectmodel.ESException;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.servlet.auditor.DebugProcessAuditorInterface;
import com.lanroto.visitor.ResourceHogVisitableInterface;
import com.lanroto.visitor.ServletResourceHogVisitor;
import com.lanroto.xa.ExitException;
import com.lanroto.xa.RedirectException;
import com.lanroto.xa.XAContext;
import com.lanroto.xa.XAContextInterface;
import com.lanroto.xa.XAWriterInterface;
import com.lanroto.xa.objectmodel.fragment.DebugFragmentDescriptor;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Drives one debugged page run. The script thread blocks in suspendExecution at every stop until
 * the controller calls resumeExecution or kill.
 */
public class ConcertoDebugProcess
implements ConcertoDebugProcessControlInterface,DebugExecutionControlInterface,DebugProcessAuditorInterface,DebugKillThreadInterface{
	//The step ops
	static public final int STEP_IN = 1;
	static public final int STEP_OUT = 2;
	static public final int STEP_OVER = 3;

	//This is to stop the thing
	protected boolean abortRequested = false;

	//The page watcher
	protected PageWatcherInterface watcherIntf;

	//The guy who talks to the user and watches the event queue
	protected ConcertoDebugProcessNotificationInterface controllerIntf;

	protected ClientStatusMessageInterface messageIntf;

	//The context
	protected ContextInterface context;

	//The current step operation
	protected int stepOp = 0;

	//The line map for the top level page
	protected LineMapInterface mainSourceMap;

	protected DebugSourceMapInterface debugSourceMap;

	//The main program
	protected RunInterface program;

	//The page name, used to identify the script
	protected String mainPageName = "tbd";

	//The time the process started
	protected long startTime = 0;

	/**
	 * Volatile because isActive is read from other threads. It is false only while the script
	 * thread waits in suspendExecution.
	 */
	protected volatile boolean doingStuff = true;

	//Set by resumeExecution, taken by suspendExecution, so no resume is lost
	protected boolean resumed = false;

	//Accept a context, page name, masterfile line map, program and page watcher
	public ConcertoDebugProcess(String mainPageName,
			                    PageWatcherInterface watcherIntf,
			                    ConcertoDebugProcessNotificationInterface controllerIntf,
			                    ClientStatusMessageInterface messageIntf,
			                    ContextInterface context,
			                    LineMapInterface mainSourceMap,
			                    RunInterface program){
		setMainPageName(mainPageName);
		setWatcherIntf(watcherIntf);
		setControllerIntf(controllerIntf);
		setMessageIntf(messageIntf);
		setContextIntf(context);
		this.setMainSourceMap(mainSourceMap);
		setProgram(program);
		setDebugSourceMap(new DebugSourceMapImpl(this));
	}

	//a fragment must be loaded before we can set breakpoints in it
	public void addFragmentToDebugEnvironment(String fragmentName,FragmentDescriptor fd){
		// Only a DebugFragmentDescriptor is accepted; any other descriptor fails the cast. Every
		// breakpoint the controller holds is then reapplied, so ones aimed at this fragment now
		// find their nodes.
		debugSourceMap.addProgram(fragmentName,((DebugFragmentDescriptor) fd).getLineMap(),((DebugFragmentDescriptor) fd).getProgram());
		setAllBreakPoints();
	}

	//Deal with the breakpoints that are out there
	protected void applyInitialBreakPoints(){
		//for now immediately set the breakpoints at the top page level
		debugSourceMap.addProgram(mainPageName, mainSourceMap, getRealProgram());
		// Breakpoints go in before the controller is handed control and before the first wait, so
		// none is missed on the first run.
		setAllBreakPoints();
	}

	// Clear the breakpoint
	public void clearBreakPoint(PJSSourceRef sourceRef){
		// A source ref with no mapped nodes gives null here, and clearing it is then a no-op.
		Vector v = debugSourceMap.getNodesForSourceRef(sourceRef);
		setBreakPointState(v,false);
	}

	//This walk the program
	public void doYourDebugThing(String mainPageName){
		//Use this for later error reporting in the thing
		PJSSourceRef sourceRef = null;

		//For return type communication
		RedirectException redirectException = null;

		//Set up a little status for ourselves
		boolean successFlag = true;
		int redirectCount = 0;

		// Failures while generating, setting breakpoints or waiting are caught below and reported
		// as a failed run.
		try{
			setStartTime(System.currentTimeMillis());

			//Make sure the sub programs are genned
			genProgram();

			//Let the controller walk the map and set the break so that
			//we get control when they're hit
			applyInitialBreakPoints();

			//Pass our control interface to the controller
			//aka give it control over us!
			getControllerIntf().setDebugProcessControlIntf(this);

			//Get ready for user interaction
			suspendExecution();

			//Only run if we have a program!
			if (getProgram()!= null){
				// The context must be an XAContext. Its writer is wrapped so page output reaches
				// the controller.
				XAWriterInterface xwi= (XAWriterInterface) ((XAContext) context).getWriter();
				//Set the context writer
				setContextWriter((XAContext) context,xwi);

				//Run the program
				try{
					// This call returns only when the page ends. Every stop on the way re-enters
					// this object through step, hitBreakPoint or interrupt on this same thread.
					getProgram().run(getContextIntf());
				} catch(ExitException exe){
					//NOP
				} catch(RedirectException re){
					//Save this guy, it is rethrown once the client has been told
					redirectException = re;
					redirectCount = 0;
				} catch (RuntimeException run){
					successFlag = false;

					//Check for a bonafide es exception.. get the line number
					if (run instanceof ESException){
						// Only an ESException carries a statement to map to a source location.
						// Other runtime errors are reported with a null location.
						sourceRef = getErrorLocation((ESException)run);
					}

					//Have to do this to keep on
					sendRuntimeError(run);
				}
			}
		} catch(Exception e){
			//A big problem around here
			successFlag = false;

			//Pass along the alert bits
			sendRuntimeError(e);
		}

		//Report to the client
		getControllerIntf().executionComplete(new ExecutionCompleteState(successFlag,sourceRef),redirectException!=null);

		//Throw us if we're redirecting
		if (redirectException!= null){
			// Rethrown only after executionComplete, so the client is told of the redirect first.
			// The success flag stays true.
			throw (redirectException);
		}
	}

	/**
	 * Evaluated against the live context of the stopped script. The result is cast, so the
	 * evaluator must return a VarEcmaScriptEvaluationResult.
	 */
	public EcmaScriptEvaluationResult evaluateExpression(String expression){
		NonModifyingEcmaScriptEvaluator evaluator = new NonModifyingEcmaScriptEvaluator(expression,context);
		VarEcmaScriptEvaluationResult result = (VarEcmaScriptEvaluationResult)evaluator.evaluate();
		return(result);
	}

	//Gen over all the subprograms
	protected void genProgram(){
		// Nothing is generated unless the program is wrapped in a DebugRunImpl.
		RunInterface runIntf = getRealProgram();

		if (runIntf != null){
			((ASTProgram)runIntf).gen(true);
		}
	}

	//This is so the client can get some data from us
	public boolean getAbortRequested(){
		return(abortRequested);
	}

	//client address
	public String getClientAddress(){
		return(this.getControllerIntf().getClientIPAddress());
	}

	public String getClientHostName(){
		return(this.getControllerIntf().getClientHostName());
	}

	//This is so internal guys can interrogate the context
	public ContextInterface getContextIntf(){
		return(context);
	}

	//This is for internal guys to talk to the controller
	public ConcertoDebugProcessNotificationInterface getControllerIntf(){
		return(controllerIntf);
	}

	//The source map for the debugged programs
	public DebugSourceMapInterface getDebugSourceMap(){
		return(debugSourceMap);
	}

	//Get the source ref for the error
	protected PJSSourceRef getErrorLocation(ESException exception){
		return(debugSourceMap.getSourceRefForNode(exception.getStatement()));
	}

	//Send back the main page name
	public String getMainPageName(){
		return(mainPageName);
	}

	//This is so the client can get at the messager
	public ClientStatusMessageInterface getMessageIntf(){
		return(messageIntf);
	}
	//What page are we running? use the main page Name
	public String getPage(){
		return(mainPageName);
	}

	public RunInterface getProgram(){
		return(program);
	}

	/**
	 * Null unless the program is a DebugRunImpl. Callers must accept null.
	 */
	protected RunInterface getRealProgram(){
		RunInterface ri = null;

		if (program instanceof DebugRunImpl){
			ri = ((DebugRunImpl) program).getRunInterface();
		}
		return(ri);
	}

	//Build script objects describing the resource hogs
	protected ESRunObject getResourceHogInfo(){
		ESArrayAccessInterface hogs = null;

		// Null when the context reports no hogs, and the method then returns null.
		ResourceFreeInterface[] allHogs = ((XAContext)context).getResourceHogs();

		//Do nothing if we have no hogs
		if (allHogs!= null){
			//The guy who makes the bits
			ServletResourceHogVisitor visitor = new ServletResourceHogVisitor();

			//Get the array
			hogs = context.newArray(allHogs.length);

			//Index for actual values
			int up = 0;

			//Make all the hog reps
			for (int i = 0;i< allHogs.length;i++){
				if (allHogs[i] instanceof ResourceHogVisitableInterface){
					// The array is sized for all hogs but filled only with visitable ones, packed
					// from index 0. With 3 hogs and 2 visitable, slots 0 and 1 are set and slot 2
					// is left empty.
					hogs.put(up++,new ESObject(((ResourceHogVisitableInterface)allHogs[i]).accept(visitor),context));
				}
			}
		}

		return(hogs);
	}

	//Return the hog list
	public ESRunObject getResourceHogs(){
		return(getResourceHogInfo());
	}

	public LineMapInterface getSource(){
		return(mainSourceMap);
	}

	//Delegate to the source mapper
	public PJSSourceRef getSourceRef(SimpleNode node){
		return(debugSourceMap.getSourceRefForNode(node));
	}

	public long getStartTime(){
		return(startTime);
	}

	//This is so the debug engine can see how to behave
	public int getStepOp(){
		return(stepOp);
	}

	public PageWatcherInterface getWatcherIntf(){
		return(watcherIntf);
	}

	//Give control over to the controller
	public synchronized void hitBreakPoint(SimpleNode node,ContextInterface context){
		//Get the sourceref bits associated with the line no
		PJSSourceRef sourceRef = debugSourceMap.getSourceRefForNode(node);

		//Set the stop AST object, where we last stopped
		((DebugFragContext)context).setLastStopNode(node);

		//Call the interface routine and bug out
		getControllerIntf().hitBreakPoint(sourceRef,context);

		// The controller is notified before the thread blocks, so it knows where the script
		// stopped.
		suspendExecution();

	}

	//Called by an admin type when an interrupty bit is to be received
	public synchronized void interrupt(SimpleNode node,ContextInterface context){
		//Get the sourceref bits associated with the line no
		PJSSourceRef sourceRef = debugSourceMap.getSourceRefForNode(node);

		//Set the stop AST object, where we last stopped
		((DebugFragContext)context).setLastStopNode(node);

		//Call the interface routine and bug out
		getControllerIntf().interrupted(sourceRef,context);

		suspendExecution();
	}

	public boolean interruptRequested(){
		return(getControllerIntf().interruptRequested());
	}

	public boolean isActive(){
		return doingStuff;
	}

	//Abort the page at its next stop, or now if it is stopped
	public void kill(){
		// The flag is set before waking the thread. A waiting thread then throws at once; a
		// running one throws at its next stop.
		setAbortRequested(true);
		resumeExecution();
	}

	//Run the program some more
	public synchronized void resumeExecution(){

		//mark the guy, based on where we are right now
		if (context!= null){
			((DebugFragContext)context).markLinkLevel();
		}

		//Continue
		resumed = true;
		// Only the script thread waits on this monitor. The resumed flag keeps a resume that comes
		// before the wait from being lost.
		notify();
	}

	//Send a status message
	protected void sendRuntimeError(Exception e){
			//The error id is made from the current time and
			//unique bits for the id
			String errorId = System.currentTimeMillis() + "-" + hashCode();
			// The id is the current millis, a dash and this object's hash code, e.g.
			// "<millis>-<hash>". The message passed on may be null.
			getMessageIntf().runtimeError(e.getMessage(),errorId);
	}

	public void setAbortRequested(boolean b){
		abortRequested = b;
	}

	//Get all the breakpoints
	protected void setAllBreakPoints(){
		// Only the values of the controller's table are used as source refs. Each one that fails
		// is logged and skipped, so the rest are still set.
		Hashtable ht = controllerIntf.getBreakpoints();

		if (ht != null){
			Enumeration en = ht.keys();

			while(en.hasMoreElements()){
				try{
					setBreakPoint((PJSSourceRef)ht.get(en.nextElement()));
				} catch(Exception e){
					System.out.println(new StringBuffer("e:").append(e).toString());
				}
			}
		}
	}

	// SetBreakpoint
	public void setBreakPoint(PJSSourceRef sourceRef){
		Vector v = debugSourceMap.getNodesForSourceRef(sourceRef);
		setBreakPointState(v,true);
	}

	/**
	 * Each mapped node must be the child of an ASTTrap; the flag is set on that parent. A null
	 * vector is a no-op.
	 */
	private void setBreakPointState(Vector v,boolean state){
		if (v != null){
			for (int i= 0;i< v.size();i++){
				SimpleNode n = (SimpleNode)v.elementAt(i);
				((ASTTrap)n.jjtGetParent()).setBreak(state);
			}
		}
	}

	//Set the context of the debugged script
	public void setContextIntf(ContextInterface context){
		this.context = context;
	}

	//All output in the debug scenario is to be sent to the browser
	protected void setContextWriter(XAContextInterface ctx,BasicWriterInterface baseWriter){
		DebugProcessOutputWriterImpl dpow = new DebugProcessOutputWriterImpl(baseWriter,getControllerIntf());
		ctx.setWriter(dpow);
	}

	public void setControllerIntf(ConcertoDebugProcessNotificationInterface ctrlIntf){
		controllerIntf = ctrlIntf;
	}
	public void setDebugSourceMap(DebugSourceMapInterface i){
		debugSourceMap = i;
	}

	public void setIsActive(boolean val){
		doingStuff = val;
	}

	public void setMainPageName(String mainPageName){
		this.mainPageName = mainPageName;
	}

	public void setMainSourceMap(LineMapInterface intf){
		mainSourceMap = intf;
	}

	//This is used to set our message intf when we get our context
	public void setMessageIntf(ClientStatusMessageInterface messageIntf){
		this.messageIntf = messageIntf;
	}

	public void setProgram(RunInterface runInterface){
		program = runInterface;
	}

	public void setStartTime(long startTime){
		this.startTime = startTime;
	}

	//This sets the internal step op state and also
	//info in the context of the debugged script
	public void setStepOp(int stepOp){
		((DebugFragContext)context).setStepOp(stepOp);
		this.stepOp = stepOp;
	}

	public void setWatcherIntf(PageWatcherInterface watcherIntf){
		this.watcherIntf = watcherIntf;
	}

	//This is a callback we can use when
	//the interpreter needs to find out whether it should block and
	//understand the step operation
	public synchronized void step(boolean breakPointHit,SimpleNode node,ContextInterface context){
		// A breakpoint hit takes priority over any pending step op.
		DebugFragContext ctxInt = (DebugFragContext)context;
		int level = 0;

		//Get the step op we're operating under
		int stepOp = this.getStepOp();

		//First, we look for a breakpoint
		if (breakPointHit){
			hitBreakPoint(node,ctxInt);
		} else{
			//Put us in the guilty context than reenter the interpreter
			if (ctxInt.shouldStop()){
				//Set the stop AST object, where we last stopped
				((DebugFragContext)context).setLastStopNode(node);

				//Clear the requester
				controllerIntf.clearStepOpRequested();

				//Get the sourceref bits associated with the line no
				PJSSourceRef sourceRef = debugSourceMap.getSourceRefForNode(node);

				//Set the stop AST object, where we last stopped
				((DebugFragContext)context).setLastStopNode(node);

				//Time to stop, send a step command
				this.getControllerIntf().step(sourceRef,context,stepOp);

				// Blocks until resumed. It throws if an abort was requested meanwhile.
				suspendExecution();
			}
		}
	}

	//Ask the controller whether a step op has been requested
	public boolean stepOpRequested(){
		return (controllerIntf.stepOpRequested());
	}

	// get the guy waiting
	protected synchronized void suspendExecution(){
		// The loop guards against spurious wakeups. resumed is cleared so the next stop blocks
		// again.
		try {
			setIsActive(false);
			while (!resumed){
				wait();
			}
			resumed = false;
			setIsActive(true);
		} catch (InterruptedException ie) {
		}

		// Checked after every wake, so kill both releases the thread and ends the run with an
		// unchecked exception.
		if (getAbortRequested()){
			throw(new DebugExecutionAbortedException("Execution aborted when interrupted"));
		}
	}
}
