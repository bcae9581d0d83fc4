package com.lanroto.utils.jmx;

import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.HtmlAdaptorServer;
import com.lanroto.servlet.script.ConcertoServletSettingsInterface;
import com.lanroto.utils.jmx.mbeans.ErrorPages;
import com.lanroto.utils.jmx.mbeans.FileUpload;
import com.lanroto.utils.jmx.mbeans.General;
import com.lanroto.utils.jmx.mbeans.Logs;
import com.lanroto.utils.jmx.mbeans.ScriptDebugger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 *
 * Registers the five MBeans to MBeanServer if available. If there is a
 * MBeanServer found, it also registers an HTMLAdaptorServer to control the
 * MBeanServer via a browser.
 *
 */
public class AdminMBeanRegistrar implements ConcertoMBeanAccessorInterface {
	/**
	 * Domain shared by all five MBean object names.
	 */
	protected static final String DOMAIN = "com.lanroto";
	protected static final String CONFIG_DIR = "conf";
	protected static final String JMX_PROPS_FILE = "ConcertoJMXConsole.properties";
	protected static final String JMX_PORT = "jmxPort";
	protected static final String USERNAME = "username";
	protected static final String PASSWORD = "password";
	/**
	 * Stays "unknown" when ctxPath is null.
	 */
	private String webapp = "unknown";
	private String ctxPath;
	private ErrorPages errorPagesMBean;
	private FileUpload fileUploadMBean;
	private General generalMBean;
	private Logs logsMBean;
	private ScriptDebugger scriptDebuggerMBean;
	private MBeanServer mbs = null;
	private HtmlAdaptorServer server;
	private Vector objectNames;
	/**
	 * An empty string means no port is configured, and getAuthInfo then declines to build the
	 * adaptor.
	 */
	private String jmxPort = "";

	/**
	 * Instantiates all five MBeans and derives the webapp name from the
	 * context path for later use in getObjectName().
	 *
	 * @param engineSettings
	 *            The settings instance that will be passed to every MBean.
	 * @param ctxPath
	 *            The path of the application to be monitored. Its last path
	 *            element is used as the webapp name in the object names.
	 */
	public AdminMBeanRegistrar(ConcertoServletSettingsInterface engineSettings, String ctxPath) {
		this.ctxPath = ctxPath;
		if (ctxPath != null) {
			// For example, "/srv/apps/shop/" becomes "shop". Backslashes are turned into slashes
			// first, so Windows paths split the same way.
			String contextPath = ctxPath.replace(File.separatorChar, '/');
			// strip a trailing slash
			if (contextPath.endsWith("/")) {
				contextPath = contextPath.substring(0, (contextPath.length() - 1));
			}
			// dissect the webapp name, which is after the last slash
			webapp = contextPath.substring((contextPath.lastIndexOf("/") + 1));
		}

		errorPagesMBean = new ErrorPages(engineSettings);
		fileUploadMBean = new FileUpload(engineSettings);
		generalMBean = new General(engineSettings);
		logsMBean = new Logs(engineSettings);
		scriptDebuggerMBean = new ScriptDebugger(engineSettings);
	}

	/**
	 * Checks whether the given port can currently be bound.
	 *
	 * @return true if a server socket could be opened on the port.
	 */
	private boolean freePort(int port) {
		// This is only a probe. Another process can take the port between this check and the
		// adaptor start.
		ServerSocket s = null;
		boolean free = false;
		try {
			s = new ServerSocket(port);
			free = true;
		} catch (IOException e) {
			free = false;
		} finally {
			if (s != null)
				try {
					s.close();
				} catch (IOException e) {
				}
		}
		return free;
	}

	/**
	 * Returns an array of valid authenticated users who can access HTML
	 * Adaptor. Username, password and JMX port are read from
	 * conf/ConcertoJMXConsole.properties under the current working directory.
	 *
	 * @return One AuthInfo in an array for an HtmlAdaptorServer, or null on
	 *         error or when no JMX port is configured.
	 */
	private AuthInfo[] getAuthInfo() {
		try {
			// The canonical path of an empty file name is the current working directory, so the
			// config location depends on where the JVM was launched.
			File root = new File("");
			File file = new File(root.getCanonicalPath() + File.separator + CONFIG_DIR + File.separator + JMX_PROPS_FILE);
			if (file.exists()) {
				Properties props = new Properties();
				FileInputStream in = new FileInputStream(file);
				props.load(in);
				in.close();
				String user = props.getProperty(USERNAME);
				String pwd = props.getProperty(PASSWORD);
				/* Get also info about JMX port and set it */
				setJmxPort(props.getProperty(JMX_PORT));
				if (!getJmxPort().equals("")) {
					return new AuthInfo[] { new AuthInfo(user, pwd) };
				}
			}
		} catch (Exception eqFileExist) {
		}
		return null;
	}

	/**
	 * Simple accessor method for ErrorPages MBean.
	 *
	 * @return Instance of ErrorPage's MBean.
	 */
	public ErrorPages getErrorPagesMBean() {
		return errorPagesMBean;
	}

	/**
	 * Simple accessor method for FileUpload MBean.
	 *
	 * @return Instance of FileUpload's MBean.
	 */
	public FileUpload getFileUploadMBean() {
		return fileUploadMBean;
	}

	/**
	 * Simple accessor method for General MBean.
	 *
	 * @return Instance of General's MBean.
	 */
	public General getGeneralMBean() {
		return generalMBean;
	}

	/**
	 * Accessor for the port assigned to the HTML Adaptor server. Since it is
	 * read from a properties file, it is kept as a String.
	 *
	 * @return Port assigned to HTML Adaptor server
	 */
	public String getJmxPort() {
		return jmxPort;
	}

	/**
	 * Throws NumberFormatException when the port is empty or not numeric. registerBeans absorbs
	 * that in its silent adaptor block.
	 */
	public int getJmxPortInt() {
		return Integer.parseInt(getJmxPort());
	}

	/**
	 * Simple accessor method for Logs MBean.
	 *
	 * @return Instance of Logs' MBean.
	 */
	public Logs getLogsMBean() {
		return logsMBean;
	}

	/**
	 * Builds an ObjectName in the DOMAIN with two keys: the webapp name and
	 * the given key/value pair.
	 *
	 * @param typeName
	 *            Key of the second property.
	 * @param mbean
	 *            MBean name.
	 * @return An ObjectName with two entries: webapp name and MBean name.
	 * @throws MalformedObjectNameException
	 *             If the resulting object name is invalid.
	 * @throws NullPointerException
	 *             If typeName or mbean is null.
	 */
	private ObjectName getObjectName(String typeName, String mbean) throws MalformedObjectNameException, NullPointerException {
		Hashtable nameList = new Hashtable(2);
		nameList.put("webapp", webapp);
		// Hashtable rejects null values, which is why a null typeName or mbean raises
		// NullPointerException. webapp is never null.
		nameList.put(typeName, mbean);
		return new ObjectName(DOMAIN, nameList);
	}

	/**
	 * Simple accessor method for ScriptDebugger MBean.
	 *
	 * @return Instance of ScriptDebugger's MBean.
	 */
	public ScriptDebugger getScriptDebuggerMBean() {
		return scriptDebuggerMBean;
	}

	/**
	 * Registers all five MBeans on an available MBeanServer. If MBeanServer
	 * cannot be found, it quietly return without doing anything.
	 *
	 * @throws MBeanException
	 *             If any registration fails, it throws a checked
	 *             MBeanException.
	 */
	public void registerBeans() throws MBeanException {
		// When no server is found, nothing is registered and objectNames is left untouched.
		mbs = MBeanServerDiscoverer.findServer();
		if (mbs != null) {
			objectNames = new Vector();
			try {
				/* Registering HTML Adaptor server */
				try {
					AuthInfo[] users = getAuthInfo();
					if (users != null && freePort(getJmxPortInt())) {
						ObjectName htmlObj = new ObjectName("sun.jdmk.comm", "name", "HtmlAdaptorServer");
						// The adaptor name does not include the webapp, so only the first
						// registrar in a server creates it and the others skip it.
						if (!mbs.isRegistered(htmlObj)) {
							server = new HtmlAdaptorServer(getJmxPortInt(), users);
							server.start();
							mbs.registerMBean(server, htmlObj);
							objectNames.add(htmlObj);
						}
					}
				} catch (Exception ew) { /* silent error */
				}
				/* Registering all 5 MBeans */
				objectNames.add(mbs.registerMBean(errorPagesMBean, getObjectName("name", "ErrorPages")).getObjectName());
				objectNames.add(mbs.registerMBean(fileUploadMBean, getObjectName("name", "FileUpload")).getObjectName());
				objectNames.add(mbs.registerMBean(generalMBean, getObjectName("name", "General")).getObjectName());
				objectNames.add(mbs.registerMBean(logsMBean, getObjectName("name", "Logs")).getObjectName());
				objectNames.add(mbs.registerMBean(scriptDebuggerMBean, getObjectName("name", "ScriptDebugger")).getObjectName());
			} catch (Exception exInception) {
				throw new MBeanException(exInception);
			}
		}
	}

	/**
	 * Mutator method for HTML Adaptor port.
	 */
	public void setJmxPort(String jmxPort) {
		this.jmxPort = jmxPort;
	}

	/**
	 * Unregisters HTML Adaptor server (if any) as well as all registered
	 * MBeans. HTML Adaptor is stopped first before being set to null, and
	 * objectNames vector is also freed for collection. If mbs is null, nothing
	 * happens...
	 */
	public void unregisterBeans() throws MBeanException {
		try {
			if (mbs != null) {
				if (server != null) {
					// The adaptor is stopped before its MBean is unregistered in the loop below.
					server.stop();
					server = null;
				}
				for (int i = 0; i < objectNames.size(); i++) {
					mbs.unregisterMBean((ObjectName) objectNames.get(i));
				}
				// A second call finds objectNames null, and the resulting exception is rethrown as
				// MBeanException.
				objectNames = null;
			}
		} catch (Exception exInception) {
			throw new MBeanException(exInception);
		}
	}
}
