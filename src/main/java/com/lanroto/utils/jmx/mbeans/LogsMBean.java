package com.lanroto.utils.jmx.mbeans;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;

/**
 * Management interface of Logs: the log settings of the servlet.
 */
public interface LogsMBean {

	/**
	 * Gets the access log file
	 */
	public String getAccessLog();

	/**
	 * Sets the access log file
	 */
	public void setAccessLog(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the interval between writes of the access log
	 */
	public int getAccessLogFlushInterval();

	/**
	 * Sets the interval between writes of the access log
	 */
	public void setAccessLogFlushInterval(int value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the error log file
	 */
	public String getErrorLog();

	/**
	 * Sets the error log file
	 */
	public void setErrorLog(String value) throws ConcertoServletConfigurationException;
}
