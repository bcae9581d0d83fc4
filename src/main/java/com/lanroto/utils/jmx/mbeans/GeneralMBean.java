package com.lanroto.utils.jmx.mbeans;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;

/**
 * Management interface of General: the general settings of the servlet: documents, scripts, script cache, licence, drivers and projects.
 */
public interface GeneralMBean {

	/**
	 * Gets the documents looked for when a directory is requested
	 */
	public String[] getDefaultDocuments();

	/**
	 * Adds to the documents looked for when a directory is requested
	 */
	public void addDefaultDocument(String value) throws ConcertoServletConfigurationException;

	/**
	 * Removes from the documents looked for when a directory is requested
	 */
	public void removeDefaultDocument(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the document root
	 */
	public String getDocumentRoot();

	/**
	 * Sets the document root
	 */
	public void setDocumentRoot(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets whether running requests are audited
	 */
	public boolean getEnableServiceAuditor();

	/**
	 * Sets whether running requests are audited
	 */
	public void setEnableServiceAuditor(boolean value);

	/**
	 * Gets whether the charset is put in the content type header
	 */
	public boolean getIncludeCharset();

	/**
	 * Sets whether the charset is put in the content type header
	 */
	public void setIncludeCharset(boolean value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the installation key
	 */
	public String getInstallationKey();

	/**
	 * Sets the installation key
	 */
	public void setInstallationKey(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the JDBC drivers loaded
	 */
	public String[] getJdbcDrivers();

	/**
	 * Adds to the JDBC drivers loaded
	 */
	public void addJdbcDriver(String value) throws ConcertoServletConfigurationException;

	/**
	 * Removes from the JDBC drivers loaded
	 */
	public void removeJdbcDriver(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the longest time in seconds a page may run
	 */
	public int getMaxPageRuntime();

	/**
	 * Sets the longest time in seconds a page may run
	 */
	public void setMaxPageRuntime(int value) throws ConcertoServletConfigurationException;

	/**
	 * Gets whether pages are loaded once and never checked again
	 */
	public boolean getProductionMode();

	/**
	 * Sets whether pages are loaded once and never checked again
	 */
	public void setProductionMode(boolean value) throws ConcertoServletConfigurationException;

	/**
	 * The project settings
	 */
	public String[] getProjects();

	/**
	 * The name of a project
	 */
	public String getProjectName(String key);

	/**
	 * Sets the name of a project
	 */
	public void setProjectName(String key, String projectName) throws ConcertoServletConfigurationException;

	/**
	 * Removes a project
	 */
	public void removeProject(String projectName) throws ConcertoServletConfigurationException;

	/**
	 * Gets the number of pages the script cache holds
	 */
	public int getScriptCacheSize();

	/**
	 * Sets the number of pages the script cache holds
	 */
	public void setScriptCacheSize(int value) throws ConcertoServletConfigurationException;

	/**
	 * Empties the script cache, so that pages are compiled again
	 */
	public void flushScriptCache() throws ConcertoServletConfigurationException;

	/**
	 * Gets the character encoding of the scripts
	 */
	public String getScriptEncoding();

	/**
	 * Sets the character encoding of the scripts
	 */
	public void setScriptEncoding(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the file types run as scripts
	 */
	public String[] getScriptFileTypes();

	/**
	 * Adds to the file types run as scripts
	 */
	public void addScriptFileType(String value) throws ConcertoServletConfigurationException;

	/**
	 * Removes from the file types run as scripts
	 */
	public void removeScriptFileType(String value) throws ConcertoServletConfigurationException;

	/**
	 * Gets whether the browser language chooses the page variant
	 */
	public boolean getUseBrowserLanguage();

	/**
	 * Sets whether the browser language chooses the page variant
	 */
	public void setUseBrowserLanguage(boolean value) throws ConcertoServletConfigurationException;
}
