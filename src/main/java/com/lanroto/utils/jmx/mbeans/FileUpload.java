/*
 * Exposes the servlet's file upload settings as management attributes. Each getter and setter
 * forwards straight to the shared settings object, and nothing is cached here, so every read sees
 * the current setting and every write lands there.
 */
package com.lanroto.utils.jmx.mbeans;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;
import com.lanroto.servlet.script.ConcertoServletSettingsInterface;

/**
 * The file upload settings of the servlet.
 * Every attribute is read from and written to the servlet settings.
 */
public class FileUpload implements FileUploadMBean {

	/**
	 * Set once by the constructor and read by every accessor; if it were null, each call would
	 * throw NullPointerException.
	 */
	protected ConcertoServletSettingsInterface settings;

	/**
	 * Constructor
	 *
	 * @param settings the settings of the servlet
	 */
	public FileUpload(ConcertoServletSettingsInterface settings) {
		this.settings = settings;
	}

	public boolean getClearFileOnPageExit() {
		return settings.getFileUploadClearFileOnPageExitSetting();
	}

	public void setClearFileOnPageExit(boolean value) throws ConcertoServletConfigurationException {
		settings.setFileUploadClearFileOnPageExitSetting(value);
	}

	public boolean getClearTmpDirOnStartup() {
		return settings.getFileUploadClearTmpDirOnStartupSetting();
	}

	public void setClearTmpDirOnStartup(boolean value) throws ConcertoServletConfigurationException {
		settings.setFileUploadClearTmpDirOnStartupSetting(value);
	}

	/**
	 * The size passes through unchanged, and any range check is left to the settings object.
	 */
	public long getMaxSize() {
		return settings.getFileUploadMaxSizeSetting();
	}

	public void setMaxSize(long value) throws ConcertoServletConfigurationException {
		settings.setFileUploadMaxSizeSetting(value);
	}

	public String getTempDir() {
		return settings.getFileUploadTempDirSetting();
	}

	public void setTempDir(String value) throws ConcertoServletConfigurationException {
		settings.setFileUploadTempDirSetting(value);
	}
}
