package com.lanroto.servlet.auditor;

import java.util.Hashtable;

/**
 * An interface for accessing a servlet's autitor thread information.
 */
public interface ServletDebugThreadGroupAuditorInterface {
    /**
     * Whether or not the servlet is in debugging mode.
     *
     * @return true if the servlet is in debug mode, otherwise false
     */
	public boolean debugEnabled();


    /**
	 * Gets the number of threads in the debug thread group.
	 */
	public int getDebugProcessCount();


    /**
     * Gets the Hashtable that was populated with the debug process threads.
     *
     * @return a list of all the debug process threads
     */
	public Hashtable getDebugProcessList();


	/**
	 * Gets the servlet debug thread group.
	 *
	 * @return the ThreadGroup object for the servlet debugger threads
	 */
	public ThreadGroup getDebugSessionThreadGroup();


	/**
	 * Sets the servlet debug thread group.
	 *
	 * @param tg the ThreadGroup to be used to track the debug threads
	 */
	public void setDebugSessionThreadGroup(ThreadGroup tg);
}
