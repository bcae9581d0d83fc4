/*
 * Exposes the script debugger settings to management by forwarding each accessor unchanged to the
 * shared settings object. The allowed hosts are read as one array attribute and changed one host
 * at a time through add and remove operations. The other settings are plain get/set attributes.
 */
package com.lanroto.utils.jmx.mbeans;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;
import com.lanroto.servlet.script.ConcertoServletSettingsInterface;

/**
 * The script debugger settings of the servlet.
 * Every attribute is read from and written to the servlet settings.
 */
public class ScriptDebugger implements ScriptDebuggerMBean {

	/**
	 * Set once in the constructor, and every accessor reads through it.
	 */
	protected ConcertoServletSettingsInterface settings;

	/**
	 * Constructor
	 *
	 * @param settings the settings of the servlet
	 */
	public ScriptDebugger(ConcertoServletSettingsInterface settings) {
		this.settings = settings;
	}

	public boolean getEnabled() {
		return settings.getScriptDebuggerEnabledSetting();
	}

	public void setEnabled(boolean value) throws ConcertoServletConfigurationException {
		settings.setScriptDebuggerEnabledSetting(value);
	}

	public String[] getHostsAllowed() {
		return settings.getScriptDebuggerHostsAllowedSetting();
	}

	/**
	 * Under the standard MBean rules add and remove are operations, so the hosts attribute itself
	 * has no setter.
	 */
	public void addHostAllowed(String value) throws ConcertoServletConfigurationException {
		settings.addScriptDebuggerHostAllowedSetting(value);
	}

	public void removeHostAllowed(String value) throws ConcertoServletConfigurationException {
		settings.removeScriptDebuggerHostAllowedSetting(value);
	}

	public String getLog() {
		return settings.getScriptDebuggerLogSetting();
	}

	public void setLog(String value) throws ConcertoServletConfigurationException {
		settings.setScriptDebuggerLogSetting(value);
	}

	public int getLogFlushInterval() {
		return settings.getScriptDebuggerLogFlushIntervalSetting();
	}

	public void setLogFlushInterval(int value) throws ConcertoServletConfigurationException {
		settings.setScriptDebuggerLogFlushIntervalSetting(value);
	}

	public int getLogLevel() {
		return settings.getScriptDebuggerLogLevelSetting();
	}

	/**
	 * Level and port pass through as ints with no range check here, and the settings object
	 * decides which values it accepts.
	 */
	public void setLogLevel(int value) throws ConcertoServletConfigurationException {
		settings.setScriptDebuggerLogLevelSetting(value);
	}

	public int getPort() {
		return settings.getScriptDebuggerPortSetting();
	}

	public void setPort(int value) throws ConcertoServletConfigurationException {
		settings.setScriptDebuggerPortSetting(value);
	}
}
