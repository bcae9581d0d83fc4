package com.lanroto.utils.logfile;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug tracing of calls into outside libraries (JDBC and the like).
 * The trace goes to the java.util.logging logger "com.lanroto.trace" at level
 * FINE, so it is off unless that logger is switched on.
 */
public class Trace {

	private static final Logger LOG = Logger.getLogger("com.lanroto.trace");

	public static void TraceMethodEntry(String method, Object[] args) {
		if(!LOG.isLoggable(Level.FINE)) return;
		StringBuffer sb = new StringBuffer("-> ").append(method).append("(");
		for(int i = 0; args != null && i < args.length; i++) {
			if(i > 0) sb.append(", ");
			sb.append(args[i]);
		}
		LOG.fine(sb.append(")").toString());
	}

	public static void TraceMethodExit(String method, Object result) {
		if(LOG.isLoggable(Level.FINE)) LOG.fine("<- " + method + " = " + result);
	}

	public static void TraceMessage(String message) {
		LOG.fine(message);
	}

	public static void TraceException(Throwable t) {
		LOG.log(Level.FINE, String.valueOf(t), t);
	}
}
