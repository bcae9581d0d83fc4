package com.dradera.pjsdebug.server;

import com.dradera.cgi.PJSSourceRef;
import com.dradera.pjsdebug.interfaces.DebugSourceFileInterface;
import com.lanroto.es.compiler.ASTStatement;
import com.lanroto.es.compiler.Node;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.es.compiler.SimpleNode;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A source file of a debugged program whose statements stand on the lines
 * of the file they were parsed from.
 */
public class DebugSourceFile implements DebugSourceFileInterface {
	protected String filename;
	protected SimpleNode program;

	/** the statements of the program, in the order of the source */
	protected Vector nodes = new Vector();

	/**
	 * @param filename the file, as the client names it
	 * @param program the program parsed from it
	 */
	public DebugSourceFile(String filename, RunInterface program) {
		this.filename = filename;
		this.program = (SimpleNode) program;
		if (program != null)
			collectStatements(this.program);
	}

	private void collectStatements(Node n) {
		if (n instanceof ASTStatement)
			nodes.addElement(n);
		for (int i = 0; i < n.jjtGetNumChildren(); i++)
			collectStatements(n.jjtGetChild(i));
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * @return the statements of the program
	 */
	public Enumeration getNodes() {
		return nodes.elements();
	}

	/**
	 * @return the line of the source a line of the program was parsed from
	 */
	protected int getSourceLine(int programLine) {
		return programLine;
	}

	/**
	 * @return the lines of the program parsed from a line of the source
	 */
	protected Enumeration getProgramLines(int sourceLine) {
		Vector v = new Vector();
		v.addElement(new Integer(sourceLine));
		return v.elements();
	}

	public Vector getNodesForSourceRef(PJSSourceRef sourceRef) {
		if (!filename.equals(sourceRef.getFilename()))
			return null;
		Vector answer = new Vector();
		Enumeration lines = getProgramLines(sourceRef.getLineNum());
		while (lines != null && lines.hasMoreElements()) {
			int line = ((Integer) lines.nextElement()).intValue();
			for (int i = 0; i < nodes.size(); i++) {
				SimpleNode n = (SimpleNode) nodes.elementAt(i);
				if (n.getLineNumber() == line && !answer.contains(n))
					answer.addElement(n);
			}
		}
		return answer;
	}

	public PJSSourceRef getSourceRefForNode(SimpleNode node) {
		Node n = node;
		while (n != null && n != program)
			n = n.jjtGetParent();
		return n == null ? null : new PJSSourceRef(filename, getSourceLine(node.getLineNumber()));
	}
}
