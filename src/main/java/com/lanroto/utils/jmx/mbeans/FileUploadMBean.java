package com.lanroto.utils.jmx.mbeans;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;

/**
 * Management interface of FileUpload: the file upload settings of the servlet.
 */
public interface FileUploadMBean {

	/**
	 * Gets whether uploaded files are deleted when the page exits
	 */
	public boolean getClearFileOnPageExit();

	/**
	 * Sets whether uploaded files are deleted when the page exits
	 */
	public void setClearFileOnPageExit(boolean value) throws ConcertoServletConfigurationException;

	/**
	 * Gets whether the upload directory is emptied at start
	 */
	public boolean getClearTmpDirOnStartup();

	/**
	 * Sets whether the upload directory is emptied at start
	 */
	public void setClearTmpDirOnStartup(boolean value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the largest upload in bytes
	 */
	public long getMaxSize();

	/**
	 * Sets the largest upload in bytes
	 */
	public void setMaxSize(long value) throws ConcertoServletConfigurationException;

	/**
	 * Gets the directory uploaded files are kept in
	 */
	public String getTempDir();

	/**
	 * Sets the directory uploaded files are kept in
	 */
	public void setTempDir(String value) throws ConcertoServletConfigurationException;
}
