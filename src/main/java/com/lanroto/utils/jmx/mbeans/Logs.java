package com.lanroto.utils.jmx.mbeans;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;
import com.lanroto.servlet.script.ConcertoServletSettingsInterface;

/**
 * The log settings of the servlet.
 * Every attribute is read from and written to the servlet settings.
 */
public class Logs implements LogsMBean {

	protected ConcertoServletSettingsInterface settings;

	/**
	 * Constructor
	 *
	 * @param settings the settings of the servlet
	 */
	public Logs(ConcertoServletSettingsInterface settings) {
		this.settings = settings;
	}

	public String getAccessLog() {
		return settings.getAccessLogSetting();
	}

	public void setAccessLog(String value) throws ConcertoServletConfigurationException {
		settings.setAccessLogSetting(value);
	}

	public int getAccessLogFlushInterval() {
		return settings.getAccessLogFlushIntervalSetting();
	}

	public void setAccessLogFlushInterval(int value) throws ConcertoServletConfigurationException {
		settings.setAccessLogFlushIntervalSetting(value);
	}

	public String getErrorLog() {
		return settings.getErrorLogSetting();
	}

	public void setErrorLog(String value) throws ConcertoServletConfigurationException {
		settings.setErrorLogSetting(value);
	}
}
