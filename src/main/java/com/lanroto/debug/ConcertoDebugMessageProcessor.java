package com.lanroto.debug;

import com.dradera.cgi.PJSSourceRef;
import com.dradera.pjsdebug.interfaces.DebugEventProcessorInterface;
import com.dradera.pjsdebug.server.PJSDebugServerRuntimeSaxException;
import com.dradera.pjsdebug.utils.DebugMessageProcessor;

import java.io.InputStream;

import org.xml.sax.Attributes;

/**
 * The commands of a debugger client, one element each inside a MSG element:
 * WATCH page, UNWATCH page, UNWATCHALL, SETBP file line, CLEARBP file line,
 * GO, STEP op (in, over or out), INTERRUPT, ABORT, EVAL expr, VARIABLES,
 * CALLSTACK and BYE, e.g. <code>&lt;MSG&gt;&lt;SETBP file="/a.html" line="3"/&gt;&lt;GO/&gt;&lt;/MSG&gt;</code>.
 * When its message ends each command becomes a call of the session's
 * DebugEventProcessorInterface.
 */
public class ConcertoDebugMessageProcessor extends DebugMessageProcessor {

	/** All the commands. */
	public static final String[] COMMANDS = { "WATCH", "UNWATCH", "UNWATCHALL", "SETBP", "CLEARBP", "GO", "STEP",
			"INTERRUPT", "ABORT", "EVAL", "VARIABLES", "CALLSTACK", "BYE" };

	/** The step operations, in the order of STEP_IN, STEP_OUT and STEP_OVER. */
	static final String[] STEP_OPS = { "in", "out", "over" };

	protected String[] commands;

	/**
	 * @param de the session
	 * @param i the client's stream
	 * @param commands the commands accepted, of COMMANDS
	 */
	public ConcertoDebugMessageProcessor(DebugEventProcessorInterface de, InputStream i, String[] commands) {
		super(de, i);
		this.commands = commands;
	}

	/**
	 * A message that is no XML is answered, and the next one read.
	 */
	public void processMessage(String m) {
		try {
			super.processMessage(m);
		} catch (PJSDebugServerRuntimeSaxException e) {
			getDebugEventHandler().commandError("MSG", e.getMessage());
		}
	}

	public void processElement(String name, Attributes a, String value) {
		addDebugCommandItem(new Object[] { name, a });
	}

	public void executeCommand(Object instruction) {
		String name = (String) ((Object[]) instruction)[0];
		Attributes a = (Attributes) ((Object[]) instruction)[1];
		DebugEventProcessorInterface h = getDebugEventHandler();
		String page = getAttrStringValue("page", a);
		String file = getAttrStringValue("file", a);
		Integer line = getAttrIntValue("line", a);
		String expr = getAttrStringValue("expr", a);
		int op = indexOf(STEP_OPS, getAttrStringValue("op", a)) + 1;

		if (indexOf(commands, name) < 0) {
			h.commandError(name, "Unknown command");
		} else if (name.endsWith("WATCH") && page == null || name.endsWith("BP") && (file == null || line == null)
				|| name.equals("STEP") && op == 0 || name.equals("EVAL") && expr == null) {
			h.commandError(name, "Missing or wrong attribute");
		} else if (name.equals("WATCH")) {
			h.watch(page);
		} else if (name.equals("UNWATCH")) {
			h.unwatch(page);
		} else if (name.equals("UNWATCHALL")) {
			h.unwatchAll();
		} else if (name.equals("SETBP")) {
			h.setBreakPoint(new PJSSourceRef(file, line.intValue()));
		} else if (name.equals("CLEARBP")) {
			h.clearBreakPoint(new PJSSourceRef(file, line.intValue()));
		} else if (name.equals("GO")) {
			h.go();
		} else if (name.equals("STEP")) {
			h.stepExecution(op);
		} else if (name.equals("INTERRUPT")) {
			h.interruptExecution();
		} else if (name.equals("ABORT")) {
			h.abortExecution();
		} else if (name.equals("EVAL")) {
			h.evaluate(expr);
		} else if (name.equals("VARIABLES")) {
			h.variables();
		} else if (name.equals("CALLSTACK")) {
			h.callStack();
		} else {
			h.bye();
		}
	}

	private static int indexOf(String[] a, String s) {
		for (int i = 0; i < a.length; i++) {
			if (a[i].equals(s))
				return i;
		}
		return -1;
	}
}
