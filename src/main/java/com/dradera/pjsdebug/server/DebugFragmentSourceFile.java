package com.dradera.pjsdebug.server;

import com.lanroto.es.compiler.RunInterface;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.util.Enumeration;

/**
 * A page or fragment of a debugged program: its line map gives the lines of
 * the page that the lines of the program were made from.
 */
public class DebugFragmentSourceFile extends DebugSourceFile {
	protected LineMapInterface lineMap;

	/**
	 * @param filename the page, as the client names it
	 * @param lineMap the map from the lines of the page (source) to those of
	 * the program (destination), or null if they are the same
	 * @param program the program
	 */
	public DebugFragmentSourceFile(String filename, LineMapInterface lineMap, RunInterface program) {
		super(filename, program);
		this.lineMap = lineMap;
	}

	protected int getSourceLine(int programLine) {
		Enumeration e = lineMap == null ? null : lineMap.getSrcLines(programLine);
		return e != null && e.hasMoreElements() ? ((Integer) e.nextElement()).intValue() : programLine;
	}

	protected Enumeration getProgramLines(int sourceLine) {
		Enumeration e = lineMap == null ? null : lineMap.getDestLines(sourceLine);
		return e != null ? e : super.getProgramLines(sourceLine);
	}
}
