package com.dradera.pjsdebug.interfaces;

import com.dradera.cgi.PJSSourceRef;
import com.lanroto.es.compiler.SimpleNode;

import java.util.Vector;

/**
 * One source file of a debugged program: maps its lines to the program's
 * nodes and back.
 */
public interface DebugSourceFileInterface {

	/**
	 * @param sourceRef a file and line
	 * @return the nodes on that line, or null if the reference is not in this file
	 */
	public Vector getNodesForSourceRef(PJSSourceRef sourceRef);

	/**
	 * @param node a node of the program
	 * @return the file and line of the node, or null if the node is not in this file
	 */
	public PJSSourceRef getSourceRefForNode(SimpleNode node);
}
