/*
 * Publishes the servlet's general settings through management by delegating each call to the
 * settings object held from construction. Single values are plain get/set pairs. Multi-valued
 * settings (default documents, JDBC drivers, script file types) are read as one array and changed
 * one entry at a time with add and remove. Projects are listed, named by key and removed. Nothing
 * besides the settings reference is stored here.
 */
package com.lanroto.utils.jmx.mbeans;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;
import com.lanroto.servlet.script.ConcertoServletSettingsInterface;

/**
 * The general settings of the servlet: documents, scripts, script cache, licence, drivers and projects.
 * Every attribute is read from and written to the servlet settings.
 */
public class General implements GeneralMBean {

	protected ConcertoServletSettingsInterface settings;

	/**
	 * Constructor
	 *
	 * @param settings the settings of the servlet
	 */
	public General(ConcertoServletSettingsInterface settings) {
		this.settings = settings;
	}

	/**
	 * Under the standard MBean rules the add and remove methods are operations, not attributes, so
	 * this list attribute is read-only and is changed only through those operations.
	 */
	public String[] getDefaultDocuments() {
		return settings.getDefaultDocumentsSetting();
	}

	public void addDefaultDocument(String value) throws ConcertoServletConfigurationException {
		settings.addDefaultDocumentSetting(value);
	}

	public void removeDefaultDocument(String value) throws ConcertoServletConfigurationException {
		settings.removeDefaultDocumentSetting(value);
	}

	public String getDocumentRoot() {
		return settings.getDocumentRootSetting();
	}

	public void setDocumentRoot(String value) throws ConcertoServletConfigurationException {
		settings.setDocumentRootSetting(value);
	}

	public boolean getEnableServiceAuditor() {
		return settings.getEnableServiceAuditorSetting();
	}

	/**
	 * This is the one setter here that declares no checked exception, so by Java's rules the
	 * settings method it calls cannot declare ConcertoServletConfigurationException either.
	 */
	public void setEnableServiceAuditor(boolean value) {
		settings.setEnableServiceAuditorSetting(value);
	}

	public boolean getIncludeCharset() {
		return settings.getIncludeCharsetSetting();
	}

	public void setIncludeCharset(boolean value) throws ConcertoServletConfigurationException {
		settings.setIncludeCharsetSetting(value);
	}

	public String getInstallationKey() {
		return settings.getInstallationKeySetting();
	}

	public void setInstallationKey(String value) throws ConcertoServletConfigurationException {
		settings.setInstallationKeySetting(value);
	}

	public String[] getJdbcDrivers() {
		return settings.getJdbcDriversSetting();
	}

	public void addJdbcDriver(String value) throws ConcertoServletConfigurationException {
		settings.addJdbcDriverSetting(value);
	}

	public void removeJdbcDriver(String value) throws ConcertoServletConfigurationException {
		settings.removeJdbcDriverSetting(value);
	}

	/**
	 * The int passes through unchanged, and its unit and range are defined by the settings object.
	 */
	public int getMaxPageRuntime() {
		return settings.getMaxPageRuntimeSetting();
	}

	public void setMaxPageRuntime(int value) throws ConcertoServletConfigurationException {
		settings.setMaxPageRuntimeSetting(value);
	}

	public boolean getProductionMode() {
		return settings.getProductionModeSetting();
	}

	public void setProductionMode(boolean value) throws ConcertoServletConfigurationException {
		settings.setProductionModeSetting(value);
	}

	public String[] getProjects() {
		return settings.getProjectSettings();
	}

	/**
	 * Because it takes a parameter, the standard MBean rules expose it as an operation rather than
	 * as an attribute getter.
	 */
	public String getProjectName(String key) {
		return settings.getProjectNameSettings(key);
	}

	/**
	 * This takes a key, while removeProject takes a project name, so callers must pass the right
	 * one of the two.
	 */
	public void setProjectName(String key, String projectName) throws ConcertoServletConfigurationException {
		settings.setProjectNameSettings(key, projectName);
	}

	public void removeProject(String projectName) throws ConcertoServletConfigurationException {
		settings.removeProjectSetting(projectName);
	}

	public int getScriptCacheSize() {
		return settings.getScriptCacheSizeSetting();
	}

	public void setScriptCacheSize(int value) throws ConcertoServletConfigurationException {
		settings.setScriptCacheSizeSetting(value);
	}

	/**
	 * Its name matches no getter or setter pattern, so it is exposed as a management operation
	 * that only forwards the flush.
	 */
	public void flushScriptCache() throws ConcertoServletConfigurationException {
		settings.flushScriptCache();
	}

	public String getScriptEncoding() {
		return settings.getScriptEncodingSetting();
	}

	public void setScriptEncoding(String value) throws ConcertoServletConfigurationException {
		settings.setScriptEncodingSetting(value);
	}

	public String[] getScriptFileTypes() {
		return settings.getScriptFileTypesSetting();
	}

	public void addScriptFileType(String value) throws ConcertoServletConfigurationException {
		settings.addScriptFileTypeSetting(value);
	}

	public void removeScriptFileType(String value) throws ConcertoServletConfigurationException {
		settings.removeScriptFileTypeSetting(value);
	}

	public boolean getUseBrowserLanguage() {
		return settings.getUseBrowserLanguageSetting();
	}

	public void setUseBrowserLanguage(boolean value) throws ConcertoServletConfigurationException {
		settings.setUseBrowserLanguageSetting(value);
	}
}
