package com.lanroto.servlet.script;

/**
 * Read and write access to the servlet settings. Most setters declare
 * ConcertoServletConfigurationException, which reports that the configuration file could not be
 * changed. setEnableServiceAuditorSetting declares no exception. List settings come back as String
 * arrays, while the add and remove methods take one item at a time.
 */
public interface ConcertoServletSettingsInterface {
    /**
     * Adds a default document name setting. If the requested document is a directory the system
     * will look for one of these default documents, and return that if found.
     * Throws an exception if the changing of the configuration file failed.
     * 
     * @param documentName
     */
    public void addDefaultDocumentSetting(String documentName)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Adds a JDBC driver setting. Throws an exception if the changing of the configuration file failed.
     * 
     * @param driverClassName
     */
    public void addJdbcDriverSetting(String driverClassName)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Accepted script debugger hosts are stored in a space seperated list.
     * Throws an exception if the changing of the configuration file failed.
     * 
     * @param host the host name, or IP address, of the machine doing debugging
     * @throws ConcertoServletConfigurationException
     */
    public void addScriptDebuggerHostAllowedSetting(String host)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Adds a script file type setting that allows the user to debug or view the associated file.
     * A space separated list of the different file types are stored.
     * Throws an exception if the changing of the configuration file failed.
     * @throws ConcertoServletConfigurationException
     */    
    public void addScriptFileTypeSetting(String fileType)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Flushes the script cache, forcing it to recompile on it's next run.
     * @throws ConcertoServletConfigurationException
     */
    public void flushScriptCache()
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Returns a type of document to display when a running process is aborted.
     * 
     * @return an URL String to be used to create the redirect to the error page.
     */
    public String getAbortedProcessErrorPageSetting();
    
    
    /**
     * Retrieves the time between successive emptying of the logging Buffer and the
     * sending of it to the persistent log repository. A time value of 0 implies
     * logging is done immediately.
     * 
     * @return the number of milliseconds to wait before flushing the log queue
     * to disk.
     */
    public int getAccessLogFlushIntervalSetting();
    
    
    /**
     * Gets a boolean that determines if service timing objects should be created.
     * 
     * @return if service timing objects should be created.
     */
    public boolean getEnableServiceAuditorSetting();
    
    
    /**
     * Returns the file name and path that holds the access log information.
     * 
     * @return the access log file name with the long path appended to it.
     */
    public String getAccessLogSetting();
    

    /**
     * Returns the names that are tried, in array order, when a requested path is a directory.
     */
    public String[] getDefaultDocumentsSetting();


    /**
     * Returns the system document root.
     *
     * @return the system document root.
     */
    public String getDocumentRootSetting();

    
    /**
     * Returns the file name and path that holds the error log information.
     * 
     * @return the error log file name with the long path appended to it.
     */
    public String getErrorLogSetting();
    
    
    /**
     * Returns a type of document to display when an applicaiton key has become
     * expired.
     * 
     * @return an URL String to be used to create the redirect to the error page.
     */
    public String getExpiredErrorPageSetting();


    /**
     * Returns whether or not uploaded files from previous page executions are
     * to be deleted when exiting or redirecting pages.
     *
     * @return whether or not uploaded files from previous page executions are
     * to be deleted when exiting or redirecting pages.
     */
    public boolean getFileUploadClearFileOnPageExitSetting();
    
    
    /**
     * Returns whether the system should delete temporary upload files when application
     * is restarted.
     * 
     * @return whether the system should delete temporary upload files when application
     * is restarted.
     */
    public boolean getFileUploadClearTmpDirOnStartupSetting();
    
    
    /**
     * Returns the maximum upload file size in bytes allowed to be uploaded.
     * 
     * @return the maximum upload file size in bytes allowed to be uploaded.
     */
    public long getFileUploadMaxSizeSetting();
    
    
    /**
     * Returns the path of the temporary file upload directory.
     * 
     * @return the path of the temporary file upload directory.
     */
    public String getFileUploadTempDirSetting();
    

    /**
     * Returns the setting whether the "charset" should be set in
     * the content type header.
     *
     * @return whether the "charset" should be set in the content type header.
     */
    public boolean getIncludeCharsetSetting();


    /**
     * Returns the installation key setting.
     * 
     * @return the installation key setting.
     */
    public String getInstallationKeySetting();
    
    
    /**
     * Gets all the JDBC drivers that are to be loaded when running the XABridge.
     * The listing iD delimited with either a newline or a space.
     * 
     * @return all the JDBC drivers that are to be loaded when running the XABridge.
     */
    public String[] getJdbcDriversSetting();
    
    
    /**
     * Returns the general document path for an error when a file that the user
     * was trying to access could not be loaded.
     * 
     * @return the general path for an error when a file that the user
     * was trying to access could not be loaded.
     */
    public String getLoadErrorPageSetting();
    
    
    /**
     * Gets the maximum number of seconds the a Concerto execution thread can run.
     * 
     * @return the maximum number of seconds the a Concerto execution thread can run.
     */
    public int getMaxPageRuntimeSetting();
    
    
    /**
     * Gets the general document path for an error when the user tries to access a nonexistant page.
     * @return the document path for a 404 type error.
     */
    public String getNotFoundErrorPageSetting();


    /**
     * Returns the production mode flag that setProductionModeSetting stores.
     */
    public boolean getProductionModeSetting();


    /**
     * Looks up one project name by key. It is the counterpart of setProjectNameSettings.
     */
    public String getProjectNameSettings(String key);
    
         
    /**
     * Returns all the current setttings of project names.
     * 
     * @return all the current setttings of project names.
     */
    public String[] getProjectSettings();
    
    
    /**
     * Returns a type of document to display when a redirect error has occurred.
     * 
     * @return an URL String to be used to create the redirect to the error page.
     */
    public String getRedirectErrorPageSetting();
    
    
    /**
     * Returns a type of document to display when an typical runtime execption has occurred.
     * 
     * @return an URL String to be used to create the redirect to the error page.
     */    
    public String getRunErrorPageSetting();
    
    
    /**
     * Returns the number of pages that can be in the system cache at any time.
     * 
     * @return he number of pages that can be in the system cache at any time.
     */
    public int getScriptCacheSizeSetting();
    
    
    /**
     * Get the boolean value of the script debugger enabled setting.
     * If it's true the debugger is enabled, otherwise it isn't.
     * 
     * @return the value of the script debugging enabled setting. If it's true the
     * debugger is enabled, otherwise it isn't.
     */
    public boolean getScriptDebuggerEnabledSetting();


    /**
     * Gets the script debugger log flush interval setting
     * @return the script debugger log flush interval setting
     */
    public int getScriptDebuggerLogFlushIntervalSetting();


    /**
     * Gets the script debugger log level setting
     * @return the script debugger log level setting
     */
    public int getScriptDebuggerLogLevelSetting();


    /**
     * Returns a list of accepted hosts that will be allowed to debug a Concerto script.
     * @return the host names/IP addresses a list set to debug a Concerto script.
     */
    public String[] getScriptDebuggerHostsAllowedSetting();
    
    
    /**
     * Gets the script debugger log output file setting
     * @return the script debugger log output file setting
     */
    public String getScriptDebuggerLogSetting();


    /**
     * Gets the port that will be used to negiciate the debugging connection
     * with the client.
     *
     * @return the port that will be used to negiciate the debugging connection
     *  with the client.
     */
    public int getScriptDebuggerPortSetting();


    /**
     * Retrieves the script encoding setting. The character encoding registered here
     * must be avalialbe in the system.
     * 
     * @return the script encoding setting. The character encoding registered here must
     * be avalialbe in the system.
     */
    public String getScriptEncodingSetting();
    
    
    /**
     * Get the script types associated with this virtual machine.
     * The options are unparsed. In other words, if all requests can be executed as scripts
     * the setting will be an asterisk, *.
     * 
     * @return the script types associated with this virtual machine.
     */
    public String[] getScriptFileTypesSetting();
    
    
    /**
     * Whether or not the system should use the users default (browser) language was a default
     * language to store in their session if they are not logged in and do not have a
     * language setting.
     * 
     * @return whether or not the system should use the users default (browser) language
     * was a default language to store in their session if they are not logged in and
     * do not have a language setting.
     */
    public boolean getUseBrowserLanguageSetting();
    

    /**
     * Removes a default document name setting. Throws an exception if the changing of the configuration file failed.
     * 
     * @param documentName
     */
    public void removeDefaultDocumentSetting(String documentName)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Removes a JDBC driver setting. Throws an exception if the changing of the configuration file failed.
     * 
     * @param driverClassName
     */
    public void removeJdbcDriverSetting(String driverClassName)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Removes a project setting.
     * <BR><BR>
     * Throws an exception if the changing of the configuration file failed.
     */
    public void removeProjectSetting(String projectName)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Removes a script debugger host.
     * <BR><BR>
     * Throws an exception if the changing of the configuration file failed.
     */
    public void removeScriptDebuggerHostAllowedSetting(String host)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Removes a script file type setting that allows the user to debug or view the associated file.
     * A space separated list of the different file types are stored.
     * Throws an exception if the changing of the configuration file failed.
     * @throws ConcertoServletConfigurationException
     */    
    public void removeScriptFileTypeSetting(String fileType)
    throws ConcertoServletConfigurationException;     
    
    
    /**
     * Sets the type of document to display when a running process is aborted, such as
     * the user stopping the process with the Stop button on his browser.
     * <BR><BR>
     * Throws an exception if the changing of the configuration file failed.
     * 
     * @param page an URL String to be used to create the redirect to the error page.
     */
    public void setAbortedProcessErrorPageSetting(String page)    
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Setes the time between successive emptying of the logging Buffer and the
     * sending of it to the persistent log repository. A time value of 0 implies
     * logging is done immediately.
     * 
     * @param interval the number of seconds to wait between emptying the logging
     * Buffer and sending it to the persistent log repository. If interval is 
     * zero of less then logging is done immediately.
     * 
     */
    public void setAccessLogFlushIntervalSetting(int interval)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets if service timing objects should be created.
     * @param enableServiceAuditor 
     */
    public void setEnableServiceAuditorSetting(boolean enableServiceAuditor);
    
    
    /**
     * Sets the file name and path that holds the access log information.
     * Throws an exception if the changing of the configuration file failed.
     * 
     * @param path the full access log path and file name
     */
    public void setAccessLogSetting(String path)
    throws ConcertoServletConfigurationException;

    /**
     * Sets the system document root.
     * 
     * @param path
     * throws ConcertoServletConfigurationException
     */
    public void setDocumentRootSetting(String path)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets the file name and path that holds the error log information.
     * Throws an exception if the changing of the configuration file failed.
     * 
     * @param path the full error log path and file name
     */
    public void setErrorLogSetting(String path)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets ths type of document to display when an applicaiton key has become
     * expired. Throws an exception if the changing of the configuration file
     * failed.
     * 
     * @param page an URL String to be used to create the redirect to the error page.
     */
    public void setExpiredErrorPageSetting(String page)
    throws ConcertoServletConfigurationException;


    /**
     * Sets the whether or not uploaded files from previous page executions are
     * to be deleted when exiting or redirecting pages.
     *
     * @param clear whether or not uploaded files from previous page executions
     * are to be deleted when exiting or redirecting pages.
     */
    public void setFileUploadClearFileOnPageExitSetting(boolean clear)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets the whether the system should delete temporary upload files when application
     * is restarted.
     * 
     * @param clear  whether the system should delete temporary upload files when application
     * is restarted.
     */
    public void setFileUploadClearTmpDirOnStartupSetting(boolean clear)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets the maximum upload file size in bytes allowed to be uploaded.
     * 
     * @param maxSize the maximum upload file size in bytes allowed to be uploaded.
     */
    public void setFileUploadMaxSizeSetting(long maxSize)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets the absolute path of the temporary file upload directory.
     * 
     * @param dir the path of the temporary file upload directory.
     */    
    public void setFileUploadTempDirSetting(String dir)
    throws ConcertoServletConfigurationException;
    

    /**
     * Sets whether the "charset" should be set in the
     * content type header.
     *
     * @param include whether the "charset" should be set
     * in the content type header.
     */
    public void setIncludeCharsetSetting(boolean include)
    throws ConcertoServletConfigurationException;


    /**
     * Sets the installation key setting.
     * 
     * @param key the installation key setting.
     */
    public void setInstallationKeySetting(String key)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets the general document path for an error when a file that the user
     * was trying to access could not be loaded.
     * 
     * @param page an URL String to be used to create the redirect to the error page.
     */    
    public void setLoadErrorPageSetting(String page)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets the maximum number of seconds the a Concerto execution thread can run.
     * 
     * @param seconds the maximum number of seconds the a Concerto execution thread can run.
     */   
    public void setMaxPageRuntimeSetting(int seconds)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets the general document path for when the user tries to access a nonexistant page.
     * <BR><BR>
     * Throws an exception if the changing of the configuration file failed.
     */
    public void setNotFoundErrorPageSetting(String page)
    throws ConcertoServletConfigurationException;


    /**
     * Changes the production mode flag. Throws if the configuration file could not be updated.
     */
    public void setProductionModeSetting(boolean enabled)
    throws ConcertoServletConfigurationException;


    /**
     * Stores projectName under key. Throws if the configuration file could not be updated.
     */
    public void setProjectNameSettings(String key, String projectName)
    throws ConcertoServletConfigurationException;


    /**
     * Sets the type of document to display when a redirect error has occurred.
     * <BR><BR>
     * Throws an exception if the changing of the configuration file failed.
     * 
     * @param page an URL String to be used to create the redirect to the error page.
     */    
    public void setRedirectErrorPageSetting(String page)
    throws ConcertoServletConfigurationException;
    
    
    
    /**
     * Sets the type of involving a Concerto script error on a typical
     * run. Stuff like dividing by zero, bad property access, accessing
     * an item from an uninitialized variable, etc.
     * <BR><BR>
     * Throws an exception if the changing of the configuration file failed.
     * 
     * @param page an URL String to be used to create the redirect to the error page.
     */    
    public void setRunErrorPageSetting(String page)
    throws ConcertoServletConfigurationException;

    /**
     * Sets the number of pages that can be in the system cache at any time.
     * 
     * @param size the number of pages that can be in the system cache at any time.
     * throws ConcerttoServletConfigurationException  
     */    
    public void setScriptCacheSizeSetting(int size)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Set whether or not the script debugger is enabled.
     * 
     * @param enabled   If true the debugger is enabled otherwise disabled.
     */
    public void setScriptDebuggerEnabledSetting(boolean enabled)
    throws ConcertoServletConfigurationException;


    /**
     * Sets the script debugger log flush interval setting
     * <BR><BR>
     * Throws an exception if the changing of the configuration file failed.
     */
    public void setScriptDebuggerLogFlushIntervalSetting(int interval)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets the script debugger log level setting
     * <BR><BR>
     * Throws an exception if the changing of the configuration file failed.
     */
    public void setScriptDebuggerLogLevelSetting(int level)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets the script debugger log output file setting
     * <BR><BR>
     * Throws an exception if the changing of the configuration file failed.
     */
    public void setScriptDebuggerLogSetting(String path)
    throws ConcertoServletConfigurationException;


    /**
     * Sets the port that will be used to negiciate the debugging connection
     * with the client.
     *
     * @param port the port that will be used to negiciate the debugging
     * connection with the client.
     */
    public void setScriptDebuggerPortSetting(int port)
    throws ConcertoServletConfigurationException;
    

    /**
     * Sets the script encoding setting. The character encoding registered here
     * must be avalialbe in the system.
     * 
     * @param encoding the script encoding setting. The character encoding registered here must
     * be avalialbe in the system.
     */
    public void setScriptEncodingSetting(String encoding)
    throws ConcertoServletConfigurationException;
    
    
    /**
     * Sets whether or not the system should use the users default (browser) language was a default
     * language to store in their session if they are not logged in and do not have a
     * language setting.
     * 
     * @param useBrowserLanguage  whether or not the system should use the users default (browser) language
     * was a default language to store in their session if they are not logged in and
     * do not have a language setting.
     */
    public void setUseBrowserLanguageSetting(boolean useBrowserLanguage)
    throws ConcertoServletConfigurationException;
}
