/*
 * Contract for registering compiled programs and mapping between program nodes and their file and
 * line references.
 */
package com.lanroto.debug;

import com.dradera.cgi.PJSSourceRef;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.es.compiler.SimpleNode;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.util.Vector;

/**
 * Source map for debugging purposes
 */
public interface DebugSourceMapInterface
{
	public void addProgram(String                filename, 
					       LineMapInterface      lmap,
					       RunInterface          runObject);

	public Vector getNodesForSourceRef(PJSSourceRef sourceRef);
	public PJSSourceRef getSourceRefForNode(SimpleNode n);
}
