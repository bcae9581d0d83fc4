package com.lanroto.utils.jmx.mbeans;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;
import com.lanroto.servlet.script.ConcertoServletSettingsInterface;

/**
 * The error pages of the servlet: the URIs of the pages shown instead of the built in ones.
 * Every attribute is read from and written to the servlet settings.
 */
public class ErrorPages implements ErrorPagesMBean {

	protected ConcertoServletSettingsInterface settings;

	/**
	 * Constructor
	 *
	 * @param settings the settings of the servlet
	 */
	public ErrorPages(ConcertoServletSettingsInterface settings) {
		this.settings = settings;
	}

	public String getAbortedProcessErrorPage() {
		return settings.getAbortedProcessErrorPageSetting();
	}

	public void setAbortedProcessErrorPage(String value) throws ConcertoServletConfigurationException {
		settings.setAbortedProcessErrorPageSetting(value);
	}

	public String getExpiredErrorPage() {
		return settings.getExpiredErrorPageSetting();
	}

	public void setExpiredErrorPage(String value) throws ConcertoServletConfigurationException {
		settings.setExpiredErrorPageSetting(value);
	}

	public String getLoadErrorPage() {
		return settings.getLoadErrorPageSetting();
	}

	public void setLoadErrorPage(String value) throws ConcertoServletConfigurationException {
		settings.setLoadErrorPageSetting(value);
	}

	public String getNotFoundErrorPage() {
		return settings.getNotFoundErrorPageSetting();
	}

	public void setNotFoundErrorPage(String value) throws ConcertoServletConfigurationException {
		settings.setNotFoundErrorPageSetting(value);
	}

	public String getRedirectErrorPage() {
		return settings.getRedirectErrorPageSetting();
	}

	public void setRedirectErrorPage(String value) throws ConcertoServletConfigurationException {
		settings.setRedirectErrorPageSetting(value);
	}

	public String getRunErrorPage() {
		return settings.getRunErrorPageSetting();
	}

	public void setRunErrorPage(String value) throws ConcertoServletConfigurationException {
		settings.setRunErrorPageSetting(value);
	}
}
