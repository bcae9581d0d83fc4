/*
 * Extends the script fragment context so a debugger can follow and pause execution.
 * preFunctionCall and postFunctionCall push and pop call-stack entries, but only for functions
 * that carry parameter names, so pushes and pops stay paired. setStepOp records the kind of step
 * and marks the current link count. shouldStop later compares the link count at each point against
 * that mark. Every fragment descriptor loaded through this context is reported to the debug
 * process control interface, and toXML dumps local and non-local variables. Set both control
 * interfaces before any fragment loads or any call is pushed.
 */
package com.lanroto.debug;

import com.dradera.cgi.PJSSourceRef;
import com.dradera.pjsdebug.server.DebugCallStack;
import com.lanroto.cache.script.RunInterfaceSourceInterface;
import com.lanroto.es.compiler.ASTStatement;
import com.lanroto.es.compiler.CallParameterNamesListInterface;
import com.lanroto.es.compiler.DebugExecutionControlInterface;
import com.lanroto.es.compiler.DebugSupportInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESConstructorInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.es.compiler.SimpleNode;
import com.lanroto.es.objectmodel.ESRunObjectTruncatingXMLVisitor;
import com.lanroto.es.objectmodel.ESRunObjectXMLVisitor;
import com.lanroto.es.objectmodel.esfunction.DebugFunctionConstructor;
import com.lanroto.resource.ResourceAccessorInterface;
import com.lanroto.servlet.script.FragContext;
import com.lanroto.servlet.script.FragmentDescriptorHolder;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;
import com.lanroto.xa.objectmodel.fragment.FragmentLoaderStrategyInterface;
import com.lanroto.xa.objectmodel.fragment.LoaderException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Context object that tracks the call stack, and particular context variables
 */
 
public class DebugFragContext
	extends FragContext
	implements DebugSupportInterface, XMLGenerationInterface
{
	/**
	 * These tags frame the output of toXML: a VARIABLES element holding a LOCAL section, then a
	 * NON_LOCAL section.
	 */
	private static final String VARIABLES_TAG_START = "<VARIABLES>";
	private static final String VARIABLES_TAG_END = "</VARIABLES>";
	private static final String LOCAL_TAG_START = "<LOCAL>";
	private static final String LOCAL_TAG_END = "</LOCAL>";
	private static final String NON_LOCAL_TAG_START = "<NON_LOCAL>";
	private static final String NON_LOCAL_TAG_END = "</NON_LOCAL>";
	
	protected ConcertoDebugProcessControlInterface dbgCtrlIntf;
	protected DebugExecutionControlInterface dbgExecCtrlIntf;
	protected SimpleNode lastStopNode = null;
	/**
	 * Holds -1 until setStepOp first calls markLinkLevel; every level test compares getLinkCount()
	 * against this mark.
	 */
	protected int linkLevel   = -1;
	protected int stepOp      = 0;
	protected boolean descendedBelowLinkLevel = false;
	protected DebugCallStack callStack = new DebugCallStack();


	public DebugFragContext(RunInterfaceSourceInterface objectCache, 
							ResourceAccessorInterface   resourceAccessor) 
	{
		super(objectCache, resourceAccessor);
	}

	/**
	 * True when the current link count is greater than the mark; for example, with a mark of 2, it
	 * is true at 3 and false at 2 or 1.
	 */
	public boolean aboveLinkLevel() {
		return this.linkLevel < this.getLinkCount();
	}
	
	public boolean atLinkLevel() {
		return this.getLinkCount() == this.linkLevel;
	}
	
	public boolean belowLinkLevel() {
		return this.getLinkCount() < this.linkLevel;
	}
	
	public boolean callStackChanged() {
		return aboveLinkLevel() || belowLinkLevel() || descendedBelowLinkLevel;
	}
	
	public void clearLastStopNode() {
		this.lastStopNode = null;
	}
	
	/**
	 * Loaded fragments get a debug holder, whose descriptors carry the program's source map.
	 */
	protected FragmentDescriptorHolder 
	createFragmentDescriptorHolder(String                        filename, 
		                           RunInterface                  prog,
								   FragmentLoaderStrategyInterface fls,
		                           FragContext                   context
								  ) 
	{
		return new DebugFragmentDescriptorHolder(filename, prog, fls, context);
	}

	/**
	 * Values are rendered through the truncating visitor, so maxLength bounds each variable's XML.
	 */
	protected String generateXML(String name, ESRunObject obj, boolean html, int maxLength)
	{
		ESRunObjectXMLVisitor xmlVisitor = new ESRunObjectTruncatingXMLVisitor(name, html, maxLength);
		obj.accept(xmlVisitor);
		return xmlVisitor.getXML();
	}


	public DebugCallStack getCallStack() {
		return callStack;
	}

	public ConcertoDebugProcessControlInterface getDbgProcCtrlIntf() {
		return dbgCtrlIntf;
	}

	/**
	 * dbgCtrlIntf must be set before any load; every descriptor loaded here is registered with the
	 * debug environment before being returned.
	 */
	public FragmentDescriptor getFragmentDescriptor(String filename, FragmentLoaderStrategyInterface fragLoaderStrategy)
		throws LoaderException
	{
		FragmentDescriptor fd = super.getFragmentDescriptor(filename, fragLoaderStrategy);
		dbgCtrlIntf.addFragmentToDebugEnvironment(filename, fd);
		return fd;
	}

	public SimpleNode getLastStopNode() {
		return lastStopNode;
	}
	
	/**
	 * Find the statement parent of the given node
	 */
	private ASTStatement getStatementParent(SimpleNode n) {
		// Walks up through jjtGetParent until it reaches an ASTStatement; returns the node itself
		// if it is one, or null if no ancestor is.
		SimpleNode parent = n;
		
		while(parent != null) {
			if(parent instanceof ASTStatement)
				break;
			parent = (SimpleNode)parent.jjtGetParent();
		}

		return (ASTStatement)parent;
	}

	public int getStepOp() {
		return stepOp;
	}

   /**
	* Mark the link level (depth in the call stack) of the last hit node
	*/
	protected void markLinkLevel(){
		// Clearing the descended flag restarts tracking from the new mark.
		linkLevel = getLinkCount();
		descendedBelowLinkLevel = false;
	}
	
	/**
	 * Only functions that expose parameter names get the debug constructor; preFunctionCall and
	 * postFunctionCall use the same test.
	 */
	public ESConstructorInterface newFunctionWrapper(String name, ESCallInterface execFn) {
		return execFn instanceof CallParameterNamesListInterface ? 
				new DebugFunctionConstructor(name, execFn,  this) 
				:
				super.newFunctionWrapper(name, execFn);
	}

	/**
	 * Pop the last stack entry, because we've returned
	 * Delegate to callstack class
	 */
	protected void popCallStackEntry(String name)
	{
		callStack.popCallStackEntry(name);
	}
	
	/**
	 * Pops only when preFunctionCall would have pushed, keeping the stack balanced.
	 */
	public void postFunctionCall(String name, ESCallInterface fn) {
		if(fn instanceof CallParameterNamesListInterface) {
			popCallStackEntry(name);
		}
	}
	
	public void preFunctionCall(String            name
		                              , SimpleNode irStatement
									  , ESCallInterface      fn
									  , ESRunObject[]        parameterBlocks
									  ) 
	{
		if(fn instanceof CallParameterNamesListInterface) {
			pushCallStackEntry(name, irStatement, parameterBlocks, ((CallParameterNamesListInterface)fn).getParameterNamesList());
		}
	}

	protected void pushCallStackEntry(String name, SimpleNode irStatement, ESRunObject[] parameterBlocks, String[] parameterNames)
	{
		// Create the parameter bags
		String filename     = "Unknown";
		int    lineNo       = 0;
		// File and line come from the nearest enclosing statement; they stay "Unknown" and 0 if
		// there is none or it has no source ref.
		ASTStatement parent = this.getStatementParent(irStatement);
		if(parent != null) {
			PJSSourceRef sourceRef = this.dbgExecCtrlIntf.getSourceRef(parent);
			if(sourceRef != null) {
				filename = sourceRef.getFilename();
				lineNo   = sourceRef.getLineNum();
			}
		
		// Extra names or values are dropped; for example, 3 names and 2 values give 2 entries.
		int length = Math.min(parameterNames.length, parameterBlocks.length);
			Vector inMethodParameters = new Vector();
			for(int i = 0; i < length; i++) {
				String parameterName = parameterNames[i];
				// Each parameter is rendered in HTML mode and truncated to 128, whatever maxLength
				// toXML uses.
				ESRunObjectXMLVisitor xml = new ESRunObjectTruncatingXMLVisitor(parameterName, true, 128);
				parameterBlocks[i].accept(xml);
				inMethodParameters.addElement(xml.getXML());
			}
			callStack.pushCallStackEntry(filename, lineNo, name, inMethodParameters);
		}
	}
	

	public void reset() {
		super.reset();
		this.lastStopNode = null;
		this.callStack = null;
		this.dbgCtrlIntf = null;
		this.dbgExecCtrlIntf = null;
		this.cache = null;
	}
	
	public DebugExecutionControlInterface getDbgExecCtrlIntf() {
		return dbgExecCtrlIntf;
	}
	
	public void setDbgExecCtrlIntf(DebugExecutionControlInterface dbgExecCtrl) {
		this.dbgExecCtrlIntf = dbgExecCtrl;
	}
	
	public void setDbgProcCtrlIntf(ConcertoDebugProcessControlInterface dbgCtrlIntf) {
		this.dbgCtrlIntf  = dbgCtrlIntf;
	}

	public void setLastStopNode(SimpleNode lastStopNode) {
		this.lastStopNode = lastStopNode;
	}
	
	public void setStepOp(int stepOp) {
		// Marking here makes each step relative to the depth where it was requested.
		this.stepOp = stepOp;
		this.markLinkLevel();
	}
	
	public boolean shouldStop() {
		boolean answer = false;
		
		// With a mark of 3, STEP_IN stops anywhere, STEP_OUT stops only at 2 or lower, and
		// STEP_OVER stops at 3 or lower, so it skips the inside of calls made from depth 3.
		switch(stepOp) {
			case ConcertoDebugProcessControlInterface.STEP_IN : {
				// always stop
				answer = true;
				break;
			}
			case ConcertoDebugProcessControlInterface.STEP_OUT : {
				// stop only once execution is below the marked link level
				answer = this.getLinkCount() < this.linkLevel;
				break;
			}
			case ConcertoDebugProcessControlInterface.STEP_OVER : {
				// stop at or below the marked link level
				answer = this.getLinkCount() < this.linkLevel || this.getLinkCount() == this.linkLevel;
				break;
			}
			// Any stepOp other than the three constants fails, so setStepOp must be called with a
			// valid value before shouldStop.
			default :
				throw new RuntimeException("Bad step operation: " + stepOp);
		}
		
		return answer;
	}
	/**
	 * For DebugFragContext, this returns the variables in the local frame, as well
	 * as the global variables;
	 */
	public String toXML(boolean html, int maxLength)
	{
		// Each key of the local frame becomes one entry in the LOCAL section.
		Enumeration e = frame.keys();
		StringBuffer sb = new StringBuffer();
		sb.append(VARIABLES_TAG_START);
		sb.append(LOCAL_TAG_START);
		while(e.hasMoreElements()) {
			String name = (String)e.nextElement();
			// A name whose lookup throws NoSuchFieldException is left out of the output.
			try
			{
				sb.append(this.generateXML(name, frame.get(name), html, maxLength));
			} catch(NoSuchFieldException nse){}
		}
		sb.append(LOCAL_TAG_END);
		
		sb.append(NON_LOCAL_TAG_START);
		// Context fields for which frame.contains is false are written to the NON_LOCAL section,
		// in the same way.
		Enumeration fields = fields();
		while(fields.hasMoreElements()) {
			String nextField = (String)fields.nextElement();
			if(!frame.contains(nextField))
			{
				try
				{
					sb.append(this.generateXML(nextField, this.get(nextField), html, maxLength));
				} catch(NoSuchFieldException nse){}
			}
		}
		sb.append(NON_LOCAL_TAG_END);
		sb.append(VARIABLES_TAG_END);

		
		return sb.toString();
	}
	
}
