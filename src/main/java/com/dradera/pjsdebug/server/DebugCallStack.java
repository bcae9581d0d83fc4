package com.dradera.pjsdebug.server;

import com.dradera.utils.general.XMLNormalizer;

import java.util.Stack;
import java.util.Vector;

/**
 * The script functions a debugged page is in, innermost last, each with the
 * place it was called from and its parameters as XML.
 */
public class DebugCallStack {

	private static final String CALLSTACK_TAG_START = "<CALLSTACK>";
	private static final String CALLSTACK_TAG_END = "</CALLSTACK>";
	private static final String CALL_TAG_END = "</CALL>";

	protected Stack entries = new Stack();

	/**
	 * One call: the function's name and the entry's XML.
	 */
	protected static class CallStackEntry {
		String function;
		String xml;

		CallStackEntry(String function, String xml) {
			this.function = function;
			this.xml = xml;
		}
	}

	/**
	 * Records a call.
	 * @param file the file of the calling statement
	 * @param line the line of the calling statement
	 * @param function the function called
	 * @param paramXml the XML of each parameter (Strings)
	 */
	public synchronized void pushCallStackEntry(String file, int line, String function, Vector paramXml) {
		StringBuffer sb = new StringBuffer("<CALL file=\"");
		XMLNormalizer.NormalizeString(file, sb);
		sb.append("\" line=\"").append(line).append("\" function=\"");
		XMLNormalizer.NormalizeString(function, sb);
		sb.append("\">");
		for (int i = 0; i < paramXml.size(); i++)
			sb.append(paramXml.elementAt(i));
		sb.append(CALL_TAG_END);
		entries.push(new CallStackEntry(function, sb.toString()));
	}

	/**
	 * Removes the innermost call if it is a call of the function.
	 * @param function the function returned from
	 */
	public synchronized void popCallStackEntry(String function) {
		if (!entries.empty() && ((CallStackEntry) entries.peek()).function.equals(function))
			entries.pop();
	}

	/**
	 * @return &lt;CALLSTACK&gt; holding a &lt;CALL file line function&gt; element per
	 * call, innermost first, with the parameters' XML inside
	 */
	public synchronized String toXML() {
		StringBuffer sb = new StringBuffer(CALLSTACK_TAG_START);
		for (int i = entries.size() - 1; i >= 0; i--)
			sb.append(((CallStackEntry) entries.elementAt(i)).xml);
		sb.append(CALLSTACK_TAG_END);
		return sb.toString();
	}
}
