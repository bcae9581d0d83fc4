package com.lanroto.servlet.auditor;

import com.lanroto.es.compiler.ESRunObject;

/**
 * Read-only view of one debug process: who started it, which page, when it started, and whether it
 * is still running.
 */
public interface DebugProcessAuditorInterface {
	/**
	 * Returns the remote client IP address of the Concerto client that started
	 * this process.
	 */
	String getClientAddress();


	/**
	 * Returns the remote client name of the Concerto client that started
	 * this process.
	 */
	String getClientHostName();


	/**
	 *
	 * Returns the name of the requested file that started this process.
	 */
	String getPage();


    /**
     * Returns a script-level object describing the resources the process is holding.
     */
    public ESRunObject getResourceHogs();


	/**
	 * Returns the start time of this Concerto process.
	 */
	long getStartTime();


	/**
	 * Returns true if the process is currently executing.
	 */
	boolean isActive();
}
