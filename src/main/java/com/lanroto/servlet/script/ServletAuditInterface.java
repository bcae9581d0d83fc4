package com.lanroto.servlet.script;

/**
* This interface defines the methods for interacting with ScriptServlet
* audit information
*/

public interface ServletAuditInterface{

	/**
	* Gets the amount of time the servlet can access
	* the cached script before the page is refreshed.
	* @return The amount of time a page can be serviced
	* before being refreshed.
	*/

	public long getExpiryTime();

	/**
	* Returns the number of times the servlet
	* was aborted.
	*/

	public long getAbortedCount();

	/**
	* Gets the number of times the servlet
	* has been accessed
	* @return the number of times the
	* servlet has been accessed
	*/

	public long getAccessCount();

	/**
	* Gets the number of times the servlet
	* was unable to load the requested page.
	* @return The number of times 
	* the servlet was unable to load the page
	*/

	public long getLoadErrorCount();

	/**
	* Gets the number of times the servlet
	* was unable to find the requested page
	* @return The number of times the
	* page was not found
	*/
	public long getNotFoundCount();

	/**
	* Gets the number of times a page
	* was not run due to a runtime
	* error
	* @return The number of time a
	* page has been severed due to a
	* runtime error
	*/

	public long getRuntimeErrorCount();

	/**
	* Gets how long the servlet 
	* has been running in millseconds
	*/

	public long getUptime();

}
