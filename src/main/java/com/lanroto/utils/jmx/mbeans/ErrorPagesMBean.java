package com.lanroto.utils.jmx.mbeans;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;

/**
 * Management interface of ErrorPages: the error pages of the servlet: the URIs of the pages shown instead of the built in ones.
 */
public interface ErrorPagesMBean {

	/**
	 * Gets the page shown when a page is aborted
	 */
	public String getAbortedProcessErrorPage();

	/**
	 * Sets the page shown when a page is aborted
	 */
	public void setAbortedProcessErrorPage(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the page shown when the licence has expired
	 */
	public String getExpiredErrorPage();

	/**
	 * Sets the page shown when the licence has expired
	 */
	public void setExpiredErrorPage(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the page shown when a page cannot be loaded
	 */
	public String getLoadErrorPage();

	/**
	 * Sets the page shown when a page cannot be loaded
	 */
	public void setLoadErrorPage(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the page shown when a page does not exist
	 */
	public String getNotFoundErrorPage();

	/**
	 * Sets the page shown when a page does not exist
	 */
	public void setNotFoundErrorPage(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the page shown when a redirect fails
	 */
	public String getRedirectErrorPage();

	/**
	 * Sets the page shown when a redirect fails
	 */
	public void setRedirectErrorPage(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the page shown when a page fails while running
	 */
	public String getRunErrorPage();

	/**
	 * Sets the page shown when a page fails while running
	 */
	public void setRunErrorPage(String value) throws ConcertoServletConfigurationException;
}
