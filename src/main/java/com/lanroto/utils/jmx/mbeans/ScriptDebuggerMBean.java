package com.lanroto.utils.jmx.mbeans;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;

/**
 * Management interface of ScriptDebugger: the script debugger settings of the servlet.
 */
public interface ScriptDebuggerMBean {

	/**
	 * Gets whether the script debugger is enabled
	 */
	public boolean getEnabled();

	/**
	 * Sets whether the script debugger is enabled
	 */
	public void setEnabled(boolean value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the hosts allowed to debug
	 */
	public String[] getHostsAllowed();

	/**
	 * Adds to the hosts allowed to debug
	 */
	public void addHostAllowed(String value) throws ConcertoServletConfigurationException;

	/**
	 * Removes from the hosts allowed to debug
	 */
	public void removeHostAllowed(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the debug log file
	 */
	public String getLog();

	/**
	 * Sets the debug log file
	 */
	public void setLog(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the seconds between writes of the debug log
	 */
	public int getLogFlushInterval();

	/**
	 * Sets the seconds between writes of the debug log
	 */
	public void setLogFlushInterval(int value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the level of the debug log
	 */
	public int getLogLevel();

	/**
	 * Sets the level of the debug log
	 */
	public void setLogLevel(int value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the port the debugger listens on
	 */
	public int getPort();

	/**
	 * Sets the port the debugger listens on
	 */
	public void setPort(int value) throws ConcertoServletConfigurationException;
}
