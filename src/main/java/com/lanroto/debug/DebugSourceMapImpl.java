/*
 * Keeps a list of per-file debug source records in the order they were added. addProgram registers
 * each filename only once, then attaches an ASTTrap, built with the current handler, to every
 * statement node the file reports. Node and source-ref lookups scan the files in order and return
 * the first non-null answer, or null. The lookups are synchronized; addProgram is not.
 */
package com.lanroto.debug;

import com.dradera.cgi.PJSSourceRef;
import com.dradera.pjsdebug.interfaces.DebugSourceFileInterface;
import com.dradera.pjsdebug.server.DebugFragmentSourceFile;
import com.dradera.pjsdebug.server.DebugSourceFile;
import com.lanroto.es.compiler.ASTStatement;
import com.lanroto.es.compiler.ASTTrap;
import com.lanroto.es.compiler.DebugExecutionControlInterface;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.es.compiler.SimpleNode;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implementation of the map that tracks the nodes of the program and the
 * filename and line number for any particular node
 */
 
public class DebugSourceMapImpl implements DebugSourceMapInterface
{
	protected Vector sourceFiles = new Vector();
	protected DebugExecutionControlInterface handler = null;
	
	public DebugSourceMapImpl(DebugExecutionControlInterface dbgProcCtrl) {
		super();
		setHandler(dbgProcCtrl);
	}
	
	public void addProgram(String                		  filename, 
		                   LineMapInterface         	  lmap,
					       RunInterface             	  runObject)
	{
		// Adding the same filename twice creates no second record and attaches no second set of
		// traps.
		if(!programInSourceMap(filename))
		{
			DebugFragmentSourceFile f = new DebugFragmentSourceFile(filename, lmap, runObject);
			this.sourceFiles.addElement(f);
			// ensure that debugging traps are added to the program
			this.annotateProgramWithTraps(f);
		}
	}
	
	/**
	 * Every node the file enumerates is cast to ASTStatement; the trap objects are not kept here.
	 */
	protected void annotateProgramWithTraps(DebugSourceFile f) {
		Enumeration e = f.getNodes();
		while(e.hasMoreElements()) {
		  	ASTStatement n = (ASTStatement)e.nextElement();
			new ASTTrap(handler, n);
		}
	}
	
	public DebugExecutionControlInterface getHandler() {
		return handler;
	}

	public synchronized Vector getNodesForSourceRef(PJSSourceRef sourceRef)
	{
		int len = sourceFiles.size();

		Vector answer = null;
		for(int i = 0; i < len; i++)
		{
			DebugSourceFileInterface dsf = (DebugSourceFileInterface)sourceFiles.elementAt(i);
			answer = dsf.getNodesForSourceRef(sourceRef);
			if(answer != null)
				break;
		}
		return answer;
	}
	
	public synchronized com.dradera.cgi.PJSSourceRef getSourceRefForNode(SimpleNode n)
	{
		int len = sourceFiles.size();

		PJSSourceRef answer = null;
		for(int i = 0; i < len; i++)
		{
			DebugSourceFileInterface dsf = (DebugSourceFileInterface)sourceFiles.elementAt(i);
			answer = dsf.getSourceRefForNode(n);
			if(answer != null)
				break;
		}
		return answer;
	}
	
	protected boolean programInSourceMap(String filename)
	{
		boolean answer = false;
		int len = sourceFiles.size();
		for(int i = 0; i < len; i++)
		{
			DebugSourceFile dsf = (DebugSourceFile)sourceFiles.elementAt(i);
			
			String second = dsf.getFilename();
			// Filenames are compared with exact, case-sensitive equality; records without a
			// filename never match.
			if(second != null && second.equals(filename))
			{
				answer = true;
				break;
			}
		}
		return answer;
	}
	
	public void setHandler(DebugExecutionControlInterface handler) {
		this.handler = handler;
	}

}
