/*
 * Serves script pages through the servlet API and lets its settings be read and changed while it
 * runs. init() merges the init parameters with the settings file under the document root into one
 * Properties object, which the plain get...Setting methods read; setters change that object and
 * save it, so a change applies now and at the next start. Each request gets a new script access
 * built over the shared context pool and script cache, or over the debug cache and contexts when a
 * debugger watches the page. The page runs under a timer watchdog, and its outcome is counted and
 * written to the access log. A timer task is scheduled for the licence expiry, and service()
 * checks isExpired() before anything else.
 */
package com.lanroto.servlet.script;

import com.dradera.cache.Cache;
import com.dradera.proivbus.DraderaBusControlSession;
import com.dradera.utils.logfile.StampedLeveledSerialLog;
import com.dradera.utils.logfile.StampedLeveledSerialLogInterface;
import com.lanroto.cache.script.DebugScriptCache;
import com.lanroto.cache.script.ScriptCache;
import com.lanroto.debug.ConcertoDebugMessageProcessor;
import com.lanroto.debug.ConcertoDebugServer;
import com.lanroto.debug.ConcertoDebugSettings;
import com.lanroto.debug.DebugManagerImpl;
import com.lanroto.debug.DebugManagerInterface;
import com.lanroto.debug.MasterConcertoDebugSession;
import com.lanroto.fisk.ConcertoLicenceKey;
import com.lanroto.fisk.KeyDecryptor;
import com.lanroto.fisk.LicenceKey;
import com.lanroto.fisk.PartNumbers;
import com.lanroto.resource.ConcertoResourceAccessorInterfaceImpl;
import com.lanroto.resource.LoaderInterfaceImpl;
import com.lanroto.resource.NotFoundException;
import com.lanroto.servlet.auditor.ConcertoServiceAuditorList;
import com.lanroto.servlet.auditor.ServiceAuditorInterface;
import com.lanroto.servlet.auditor.ServiceAuditorListInterface;
import com.lanroto.servlet.auditor.ServletDebugThreadGroupAuditorInterface;
import com.lanroto.servlet.script.errors.AbortedRuntimeErrorPage;
import com.lanroto.servlet.script.errors.LicenceExpiredPage;
import com.lanroto.servlet.script.errors.LoadErrorPage;
import com.lanroto.servlet.script.errors.NotFoundErrorPage;
import com.lanroto.servlet.script.errors.RedirectErrorPage;
import com.lanroto.servlet.script.errors.RuntimeErrorPage;
import com.lanroto.utils.jmx.AdminMBeanRegistrar;
import com.lanroto.utils.jmx.mbeans.ErrorPages;
import com.lanroto.utils.jmx.mbeans.FileUpload;
import com.lanroto.utils.jmx.mbeans.General;
import com.lanroto.utils.jmx.mbeans.Logs;
import com.lanroto.utils.jmx.mbeans.ScriptDebugger;
import com.lanroto.xa.RedirectException;
import com.lanroto.xa.TemporaryDirectoryProviderInterface;
import com.lanroto.xa.XAContext;
import com.lanroto.xa.objectmodel.fragment.BasicFragFactory;
import com.lanroto.xa.objectmodel.objectfile.ObjectFileConstructor;
import com.lanroto.xa.objectmodel.project.ProjectObject;
import com.lanroto.xa.objectmodel.reality.RealityObject;
import com.lanroto.xa.objectmodel.servlet.ConcertoServletObject;
import com.dradera.pjsdebug.interfaces.PageWatcherInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.management.MBeanException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet that serves script pages: it finds the requested page under the
 * document root, runs it in a pooled context and answers with its output, or
 * with an error page.
 * <P>
 * The settings are the init parameters (names such as
 * <code>document_root</code>, <code>max_page_runtime</code>), overridden by
 * <code>WEB-INF/concerto.ini</code> of the document root when it exists. A
 * setter changes the running value and writes the settings to that file
 * (but for enable_service_auditor).
 * <P>
 * Without a valid installation key the servlet serves for
 * LicenceKey.UNCONTROLLED_TIME from its start; then every request gets the
 * licence expired page.
 */
public class ScriptServlet extends HttpServlet implements ServletAuditInterface,
		ServletDebugThreadGroupAuditorInterface, ServiceAuditorListInterface,
		ConcertoServletSettingsInterface, ServletAccessInterface, ConcertoServletMBeanInterface,
		TemporaryDirectoryProviderInterface {

	/**
	 * These names key the same Properties object whether a value comes from an init parameter, the
	 * settings file or a setter, and the file stores values under these exact names, so renaming
	 * one leaves values already saved unread.
	 */
	public static final String DOCUMENT_ROOT = "document_root";
	public static final String DEFAULT_DOCUMENTS = "default_documents";
	public static final String SCRIPT_FILE_TYPES = "script_file_types";
	public static final String SCRIPT_ENCODING = "script_encoding";
	public static final String SCRIPT_CACHE_SIZE = "script_cache_size";
	public static final String PRODUCTION_MODE = "production_mode";
	public static final String MAX_PAGE_RUNTIME = "max_page_runtime";
	public static final String USE_BROWSER_LANGUAGE = "use_browser_language";
	public static final String INCLUDE_CHARSET = "include_charset";
	public static final String INSTALLATION_KEY = "installation_key";
	public static final String JDBC_DRIVERS = "jdbc_drivers";
	public static final String PROJECTS = "projects";
	/**
	 * A project's variables are stored under this prefix plus the project name, e.g. the project
	 * shop uses the key project_shop.
	 */
	public static final String PROJECT_PREFIX = "project_";
	public static final String ACCESS_LOG = "access_log";
	public static final String ACCESS_LOG_FLUSH_INTERVAL = "access_log_flush_interval";
	public static final String ERROR_LOG = "error_log";
	public static final String ENABLE_SERVICE_AUDITOR = "enable_service_auditor";
	public static final String FILE_UPLOAD_MAX_SIZE = "file_upload_max_size";
	public static final String FILE_UPLOAD_TEMP_DIR = "file_upload_temp_dir";
	public static final String FILE_UPLOAD_CLEAR_TMP_DIR_ON_STARTUP = "file_upload_clear_tmp_dir_on_startup";
	public static final String FILE_UPLOAD_CLEAR_FILE_ON_PAGE_EXIT = "file_upload_clear_file_on_page_exit";
	public static final String NOT_FOUND_ERROR_PAGE = "not_found_error_page";
	public static final String LOAD_ERROR_PAGE = "load_error_page";
	public static final String RUN_ERROR_PAGE = "run_error_page";
	public static final String ABORTED_PROCESS_ERROR_PAGE = "aborted_process_error_page";
	public static final String REDIRECT_ERROR_PAGE = "redirect_error_page";
	public static final String EXPIRED_ERROR_PAGE = "expired_error_page";
	public static final String SCRIPT_DEBUGGER_ENABLED = "script_debugger_enabled";

	/** The settings file, in the document root */
	public static final String SETTINGS_FILE = "/WEB-INF/concerto.ini";

	/**
	 * The servlet context attribute under which the container puts the web application's temporary
	 * directory as a File.
	 */
	protected static final String CONTEXT_TEMP_DIR = "javax.servlet.context.tempdir";
	/**
	 * Placeholder that expandPath replaces with the context temporary directory, in log paths and
	 * the upload directory.
	 */
	protected static final String CTXTMP = "$ctxtmp";
	protected static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Seconds a page may run before its watchdog fires, used when max_page_runtime is unset, blank
	 * or not an integer.
	 */
	protected static final int DEFAULT_MAX_PAGE_RUNTIME = 60;
	/**
	 * Separators for list settings: space, comma, tab, CR and LF, in any mix and run, so "a, b"
	 * and "a\nb" both give two entries.
	 */
	protected static final String LIST_DELIMITERS = " ,\t\r\n";

	/** The current settings, by init parameter name */
	protected Properties settings = new Properties();
	/** The settings file read at start, where the settings are written */
	protected File settingsFile;
	/**
	 * Holds the debugger port, log and allowed hosts; the debugger getters and setters go through
	 * it rather than through settings.
	 */
	protected ConcertoDebugSettings debugSettings;

	/** The timer of the page watchdogs, and that of the licence expiry */
	protected Timer timer, licenceTimer;
	/**
	 * Time init began, in milliseconds; the base of getUptime and of the expiry when there is no
	 * valid key.
	 */
	protected long startTime;
	/**
	 * Absolute expiry in milliseconds, as last given to scheduleExpiry; getServletInfo shows it
	 * when no key is held.
	 */
	protected long expiryTime;
	/**
	 * Read on every request in service(); volatile makes a change made by any other thread visible
	 * to request threads without locking.
	 */
	protected volatile boolean expired = false;
	/**
	 * The one pending expiry task; scheduleExpiry cancels it before replacing it, so at most one
	 * expiry is pending.
	 */
	protected ServletAccessInterfaceTimerTask licenceTask;
	/**
	 * The last valid key; stays null while the servlet runs in its keyless window.
	 */
	protected ConcertoLicenceKey licenceKey;

	/**
	 * Outcome counters for the audit getters: every request raises accessCount, and the catch that
	 * handles a failure raises at most one of the others.
	 */
	protected long accessCount, loadErrorCount, runtimeErrorCount, notFoundCount, abortedCount;

	protected ConcertoResourceAccessorInterfaceImpl resourceAccessor;
	protected EncodingsResourceInterface encodings;
	/**
	 * The one Cache for the servlet's life: buildSite clears it and hands it to each new
	 * ScriptCache, so the max size set on it survives a rebuild.
	 */
	protected Cache cache = new Cache();
	/**
	 * Replaced by buildSite when the document root or script encoding changes; createScriptAccess
	 * reads the current one on each request.
	 */
	protected ScriptCache scriptCache;
	/**
	 * Replaced together with the script cache by buildSite.
	 */
	protected ContextPool contextPool;
	protected ConcertoServiceAuditorList auditorList = new ConcertoServiceAuditorList();
	protected AdminMBeanRegistrar registrar;
	/**
	 * Rebuilt by openLogs each time the logs reopen, since it is given the log paths; every script
	 * access is handed the current one.
	 */
	protected ConcertoServletObject servletObject;
	/**
	 * Null when a log could not be opened; logAccess and logError then drop their lines.
	 */
	protected StampedLeveledSerialLogInterface accessLog, errorLog;

	/**
	 * Handed to each debug script access; getDebugProcessCount reports its size.
	 */
	protected Hashtable debugProcessList = new Hashtable();
	protected ThreadGroup debugSessionThreadGroup;
	/**
	 * Non-null only after startDebugger succeeded; debugEnabled() and the debug branch of
	 * createScriptAccess both test it.
	 */
	protected ConcertoDebugServer debugServer;
	protected DebugManagerInterface dbgManager;
	protected StampedLeveledSerialLogInterface debugLog;
	protected DebugScriptCache debugCache;
	protected DebugContextProvider debugContextProvider;

	//------------------------------------------------------------- life cycle

	/**
	 * Reads the settings, starts the licence window, wires the cache, the
	 * context pool, the logs and the servlet's script object, registers the
	 * MBeans, and starts the script debugger when script_debugger_enabled.
	 */
	public void init() throws ServletException {
		// Taken before checkLicence, which uses it for the keyless expiry.
		startTime = System.currentTimeMillis();
		// Both timers run daemon threads, so they never keep the JVM alive; destroy cancels them.
		timer = new Timer(true);
		licenceTimer = new Timer(true);

		// Must come before every getter below, since they all read settings.
		loadSettings();
		// Needs the installation key from the settings just loaded, and startTime.
		checkLicence(true);
		try {
			// Built after loadSettings; it is given this servlet, whose init parameters now hold
			// the merged settings.
			debugSettings = new ConcertoDebugSettings(this);
		} catch (ConcertoServletConfigurationException e) {
			throw new ServletException(e.getMessage());
		}

		// Makes the resource accessor that openLogs needs later, and clears the shared cache
		// before its size is set.
		buildSite();
		cache.setMaxSize(getScriptCacheSizeSetting());
		loadJdbcDrivers(getJdbcDriversSetting());
		Hashtable projectVars = new Hashtable();
		String[] projects = getProjectSettings();
		// A listed project without a project_ setting gets an empty string, because a Hashtable
		// cannot hold a null value.
		for (int i = 0; projects != null && i < projects.length; i++) {
			String vars = getProjectNameSettings(projects[i]);
			projectVars.put(projects[i], vars == null ? "" : vars);
		}
		ProjectObject.PutProjectVars(projectVars);
		auditorList.setIsAuditing(getEnableServiceAuditorSetting());

		// the registrar registers on the first MBean server there is: the platform one
		registrar = new AdminMBeanRegistrar(this, getServletContext().getRealPath("/"));
		// Asking for the platform server creates it if nothing has yet, so registerBeans finds it.
		ManagementFactory.getPlatformMBeanServer();
		try {
			registrar.registerBeans();
		} catch (MBeanException e) {
			throw new ServletException("Cannot register the MBeans: " + e.getTargetException());
		}
		// Comes after buildSite and the registrar, because the servlet object it builds takes the
		// registrar and a context over the resource accessor.
		openLogs();
		// The debugger starts only here; changing script_debugger_enabled later stores the value
		// without starting or stopping it.
		if (getScriptDebuggerEnabledSetting()) {
			startDebugger();
		}
	}

	/**
	 * Unregisters the MBeans, stops the timers, empties the context pool and the
	 * caches, closes the pooled PROIV bus sessions and the Reality pool, stops
	 * the script debugger and closes the logs.
	 */
	public void destroy() {
		try {
			// A failure here is only logged, so the rest of the shutdown still runs.
			registrar.unregisterBeans();
		} catch (MBeanException e) {
			log("Cannot unregister the MBeans", e);
		}
		timer.cancel();
		licenceTimer.cancel();
		// The pool is emptied, then state held at class level, not by this instance, is cleared
		// through static calls.
		contextPool.clearContextPool();
		BasicFragFactory.CloseCache();
		ObjectFileConstructor.CloseCache();
		ProjectObject.ClearProjects();
		DraderaBusControlSession.CloseSessions();
		RealityObject.ClosePool();
		// debugLog is open only when the server started, since startDebugger closes it on failure.
		if (debugServer != null) {
			debugServer.stop();
			debugLog.close();
		}
		closeLogs();
	}

	/**
	 * Serves a request: the page runs under the max_page_runtime watchdog; a
	 * page that cannot be found, loaded or run, or that redirects, gets its
	 * error page.
	 */
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Counted before the expiry check, so expired requests are in the access count too.
		accessCount++;
		// Checked before any script access or context is made, so an expired servlet runs no page.
		if (isExpired()) {
			new LicenceExpiredPage(getExpiredErrorPageSetting(), this, req, resp, getServletInfo()).sendError();
			logAccess(req, "expired");
			return;
		}

		ScriptRequestInterface sri = new ConcertoServiceRequest(req);
		// A new access per request; it takes the debug path when a debugger client watches this
		// page.
		ScriptAccessInterface sai = createScriptAccess(sri);
		XAContext ctx = sai.getContext();
		// An auditor exists only while auditing is on; the finally block removes and discards it.
		ServiceAuditorInterface auditor = auditorList.isAuditing() ? auditorList.createAuditor(sri, ctx) : null;
		// Stays "ok" unless a catch below changes it; it ends the access log line.
		String result = "ok";

		try {
			sai.processRequest(sri, ctx, resp);
			// A new TimerTask each time, since a TimerTask can be scheduled only once.
			TimerTask watchdog = sai.createWatchdog();
			int maxPageRuntime = getMaxPageRuntimeSetting();
			// A max_page_runtime of 0 or less schedules no watchdog; 1000L makes the product a
			// long, e.g. 60 gives 60000 ms.
			if (maxPageRuntime > 0) {
				timer.schedule(watchdog, maxPageRuntime * 1000L);
			}
			try {
				sai.execute(ctx);
			} finally {
				// Cancelled in finally, so a page that ends, normally or by throwing, is never hit
				// by its watchdog afterwards.
				watchdog.cancel();
			}
			sai.processResponse(ctx, resp, true);
		} catch (NotFoundException e) {
			result = notFound(e, req, resp);
		} catch (IlegalFileTypeException e) {
			// A file of a type not listed as script gets the same not-found answer as a missing
			// file, with the request URI as the message.
			result = notFound(new NotFoundException(req.getRequestURI()), req, resp);
		} catch (PageLoadException e) {
			loadErrorCount++;
			LoadErrorPage page = new LoadErrorPage(e, getLoadErrorPageSetting(), this, req, resp, req.getRequestURI());
			// The error line names both the requested URI and the real URI of the file that failed
			// to load.
			logError(req.getRequestURI() + ": " + e.getRealUri() + ": " + e.getLoadException().getMessage());
			page.sendError();
			result = "load error";
		} catch (AbortedExecutionException e) {
			abortedCount++;
			AbortedRuntimeErrorPage page = new AbortedRuntimeErrorPage(e, hashCode(), getAbortedProcessErrorPageSetting(), this, req, resp, req.getRequestURI());
			logError(page.getExceptionMsg() + " (" + req.getRequestURI() + ")");
			page.sendError();
			result = "aborted";
		} catch (ExecutionException e) {
			runtimeErrorCount++;
			RuntimeErrorPage page = new RuntimeErrorPage(e, hashCode(), getRunErrorPageSetting(), this, req, resp, req.getRequestURI());
			logError(page.getExceptionMsg() + " (" + req.getRequestURI() + ")");
			page.sendError();
			result = "runtime error";
		} catch (RedirectException e) {
			// A redirect or forward reaches here as an exception thrown out of the page; the
			// access log result names the target.
			result = redirect(e, req, resp);
		} finally {
			if (auditor != null) {
				auditorList.removeAuditor();
				auditor.discard();
			}
			// Runs after every outcome, error pages included, so the context is reset even when
			// the page threw.
			ctx.reset();
			logAccess(req, result);
		}
	}

	/**
	 * Makes the script access of a request; a new one for every request. A
	 * page that a debugger client of the browser's host watches runs under
	 * the debugger.
	 */
	protected ScriptAccessInterface createScriptAccess(ScriptRequestInterface sri) {
		// The debug path is tried only when the debug server started.
		if (debugServer != null) {
			// The client is identified by both its address and its host name, so a debugger
			// registered under either one matches.
			Vector clientIds = new Vector();
			clientIds.addElement(sri.getRemoteAddr());
			clientIds.addElement(sri.getRemoteHost());
			// The page is named by its path info, or by the servlet path when there is none.
			PageWatcherInterface watcher = dbgManager.debugPage(clientIds, sri.getPathInfo() != null ? sri.getPathInfo() : sri.getServletPath());
			if (watcher != null) {
				// Uses the debug cache and context provider in place of the pool and script cache,
				// and is given debugProcessList.
				return new DebugScriptAccessImpl(watcher, debugContextProvider, debugCache, getDocumentRootSetting(), getScriptEncodingSetting(),
						getUseBrowserLanguageSetting(), getDefaultDocumentsSetting(), getScriptFileTypesSetting(), null,
						getServletContext(), servletObject, encodings, debugProcessList, getIncludeCharsetSetting());
			}
		}
		return new ScriptAccessImpl(contextPool, scriptCache, getDocumentRootSetting(), getScriptEncodingSetting(),
				getUseBrowserLanguageSetting(), getDefaultDocumentsSetting(), getScriptFileTypesSetting(), null,
				getServletContext(), servletObject, encodings, getIncludeCharsetSetting());
	}

	/**
	 * Counts the miss, sends the not-found page and returns the result word for the access log.
	 */
	protected String notFound(NotFoundException e, HttpServletRequest req, HttpServletResponse resp) {
		notFoundCount++;
		new NotFoundErrorPage(getNotFoundErrorPageSetting(), this, e, req, resp).sendError();
		return "not found";
	}

	/**
	 * Sends the client to the target of redirect(), or forwards the request to
	 * the target of forward(); a failure gets the redirect error page.
	 */
	protected String redirect(RedirectException e, HttpServletRequest req, HttpServletResponse resp) {
		try {
			// A forward serves the target inside the container; a redirect answers the client with
			// the target's location.
			if (e.isForward()) {
				req.getRequestDispatcher(e.getFilename()).forward(req, resp);
				return "forward " + e.getFilename();
			}
			resp.sendRedirect(e.getFilename());
			return "redirect " + e.getFilename();
		} catch (Exception e1) {
			logError(req.getRequestURI() + ": redirect to " + e.getFilename() + ": " + e1);
			new RedirectErrorPage(e, getRedirectErrorPageSetting(), this, req, resp).sendError();
			return "redirect error";
		}
	}

	/**
	 * Makes the resource accessor, the encodings, the script cache and the
	 * context pool for the document root and the script encoding.
	 */
	protected void buildSite() {
		// Read once, so the accessor and the root path provider get the same root.
		String documentRoot = getDocumentRootSetting();
		resourceAccessor = new ConcertoResourceAccessorInterfaceImpl(documentRoot);
		encodings = new EncodingsResourceImpl(resourceAccessor);
		// Scripts cached from the old root or encoding are dropped before the new ScriptCache uses
		// the same cache.
		cache.clearCache();
		scriptCache = new ScriptCache(cache, resourceAccessor, new LoaderInterfaceImpl(getScriptEncodingSetting()),
				getProductionModeSetting());
		ContextPool pool = new ContextPool(scriptCache, resourceAccessor);
		pool.setTemporaryDirectoryProviderInterface(this);
		pool.setRootPathProvider(new ServletRootPathProviderImpl(documentRoot, getServletContext()));
		pool.setEncodingsResourceInterface(encodings);
		contextPool = pool;
	}

	protected void loadJdbcDrivers(String[] drivers) {
		for (int i = 0; drivers != null && i < drivers.length; i++) {
			try {
				// Loading the class runs its static initializer, where a JDBC driver registers
				// itself with DriverManager.
				Class.forName(drivers[i]);
			} catch (Throwable e) {
				log("JDBC driver " + drivers[i] + " not loaded: " + e);
			}
		}
	}

	//--------------------------------------------------------------- licence

	/**
	 * Decrypts the installation key. A key with a valid part number sets the
	 * expiry from the key; without one the servlet expires
	 * LicenceKey.UNCONTROLLED_TIME after its start. Later an invalid key
	 * changes nothing.
	 *
	 * @param atStart true when the servlet starts
	 */
	protected void checkLicence(boolean atStart) {
		ConcertoLicenceKey key = null;
		String installationKey = getInstallationKeySetting();
		if (installationKey != null) {
			try {
				// Any failure to decrypt or build the key is treated as no key.
				key = new ConcertoLicenceKey(new KeyDecryptor().decrypt(installationKey, PartNumbers.CONCERTO_KEY_TYPE));
				// A key whose part number is not valid also counts as no key.
				if (!PartNumbers.validPN(String.valueOf(key.getPartNumber()))) {
					key = null;
				}
			} catch (Exception e) {
				key = null;
			}
		}

		if (key != null) {
			licenceKey = key;
			// The key's expiry is scaled by ONE_DAY into the absolute millisecond time that
			// scheduleExpiry takes.
			scheduleExpiry(key.getExpiryTime() * LicenceKey.ONE_DAY);
		} else if (atStart) {
			// With no valid key this is the one branch that schedules, e.g. a start at time T
			// expires at T + UNCONTROLLED_TIME.
			scheduleExpiry(startTime + LicenceKey.UNCONTROLLED_TIME);
		}
	}

	protected void scheduleExpiry(long when) {
		// Cancelling the pending task before replacing it keeps an earlier expiry from still
		// firing.
		if (licenceTask != null) {
			licenceTask.cancel();
		}
		expiryTime = when;
		licenceTask = new ServletAccessInterfaceTimerTask(this);
		// Timer runs a task whose date has already passed at once, so an expiry in the past runs
		// the task immediately.
		licenceTimer.schedule(licenceTask, new Date(when));
	}

	public String getServletInfo() {
		// Shows the key when one is held, else the keyless expiry date.
		if (licenceKey != null) {
			return "Concerto, " + licenceKey;
		}
		return "Concerto, no licence key, runs until " + new Date(expiryTime);
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	//------------------------------------------------------------------ logs

	protected void openLogs() {
		// Both paths may hold $ctxtmp, as the defaults $ctxtmp/access_log.txt and
		// $ctxtmp/error_log.txt do.
		String accessLogPath = expandPath(getAccessLogSetting());
		String errorLogPath = expandPath(getErrorLogSetting());
		accessLog = openLog(accessLogPath, getAccessLogFlushIntervalSetting());
		// The error log is opened with a flush interval of 0, whatever the access log setting is.
		errorLog = openLog(errorLogPath, 0);
		servletObject = new ConcertoServletObject(this, new XAContext(resourceAccessor), accessLogPath, errorLogPath, registrar);
	}

	protected StampedLeveledSerialLogInterface openLog(String path, int flushInterval) {
		// Returns null instead of throwing, so a bad log path loses only that log and does not
		// stop init.
		try {
			return new StampedLeveledSerialLog(path, 0, flushInterval);
		} catch (IOException e) {
			log("Cannot open log " + path + ": " + e);
			return null;
		}
	}

	protected void closeLogs() {
		if (accessLog != null)
			accessLog.close();
		if (errorLog != null)
			errorLog.close();
	}

	protected void logAccess(HttpServletRequest req, String result) {
		if (accessLog != null) {
			// A line holds host, method, URI, ?query when there is one, then the result, e.g.
			// "host GET /shop/a?id=3 not found".
			String query = req.getQueryString();
			accessLog.log(0, req.getRemoteHost() + " " + req.getMethod() + " " + req.getRequestURI()
					+ (query == null ? "" : "?" + query) + " " + result);
		}
	}

	protected void logError(String message) {
		if (errorLog != null) {
			errorLog.log(0, message);
		}
	}

	/**
	 * Replaces $ctxtmp in a path by the temporary directory of the web application.
	 */
	protected String expandPath(String path) {
		// The container may leave this attribute unset; anything that is not a File falls back to
		// java.io.tmpdir.
		Object tmp = getServletContext().getAttribute(CONTEXT_TEMP_DIR);
		String dir = (tmp instanceof File ? (File) tmp : new File(System.getProperty("java.io.tmpdir"))).getPath();
		// Only the first $ctxtmp is replaced, e.g. with /work/tmp the path
		// $ctxtmp/logs/error_log.txt becomes /work/tmp/logs/error_log.txt; a path without it is
		// returned unchanged.
		int i = path.indexOf(CTXTMP);
		return i < 0 ? path : path.substring(0, i) + dir + path.substring(i + CTXTMP.length());
	}

	public File getTemporaryDirectory() {
		String dir = getFileUploadTempDirSetting();
		// With no file_upload_temp_dir set, the upload directory is the context temporary
		// directory itself.
		return new File(expandPath(dir == null ? CTXTMP : dir));
	}

	//-------------------------------------------------------------- settings

	/**
	 * Reads the init parameters, then WEB-INF/concerto.ini of the document root
	 * over them.
	 */
	protected void loadSettings() throws ServletException {
		// super is needed because this class overrides the init parameter methods to read
		// settings, which is still empty here.
		Enumeration names = super.getInitParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			settings.setProperty(name, super.getInitParameter(name));
		}

		// The file's location is fixed here from the document root known now; a document_root
		// given later by the file or a setter moves the site but not the settings file.
		File file = settingsFile = new File(getDocumentRootSetting(), SETTINGS_FILE);
		// Without the file the init parameters stand alone; values in the file override those with
		// the same name.
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					settings.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// An unreadable settings file stops init.
				throw new ServletException("Cannot read " + file + ": " + e);
			}
		}
	}

	/**
	 * Writes the settings to WEB-INF/concerto.ini, the file read at start; the
	 * single place where a changed setting is kept for the next start.
	 *
	 * @throws ConcertoServletConfigurationException if the settings cannot be written
	 */
	protected void saveSettings() throws ConcertoServletConfigurationException {
		try {
			// Creates WEB-INF when it is missing, so the first save can write.
			settingsFile.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(settingsFile);
			try {
				// Writes every setting held, the init parameters included, so after the first save
				// the file fixes their values for later starts.
				settings.store(out, "Concerto settings");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new ConcertoServletConfigurationException("Cannot write " + settingsFile + ": " + e);
		}
	}

	/**
	 * Gets a setting: the init parameter, or the value that concerto.ini or a
	 * setter gave it.
	 */
	public String getInitParameter(String name) {
		// Code reading this servlet's init parameters sees the merged and changed values, not the
		// deployment values alone.
		return settings.getProperty(name);
	}

	public Enumeration getInitParameterNames() {
		return settings.keys();
	}

	protected String getSetting(String name, String defaultValue) {
		// Values are trimmed and a blank one counts as unset, e.g. " 90 " gives "90" and "  "
		// gives the default.
		String value = settings.getProperty(name);
		return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
	}

	protected int getIntSetting(String name, int defaultValue) {
		try {
			// A value that does not parse, e.g. "60s", gives the default, as an unset one does.
			return Integer.parseInt(getSetting(name, String.valueOf(defaultValue)));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	protected boolean getBooleanSetting(String name) {
		// Only "true", in any case, counts: "TRUE" is true, while "yes" or "1" is false.
		return "true".equalsIgnoreCase(getSetting(name, "false"));
	}

	protected String[] getListSetting(String name) {
		String value = getSetting(name, null);
		if (value == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(value, LIST_DELIMITERS);
		// A value made only of delimiters, e.g. ",,", gives an empty array rather than null, so
		// the callers' built-in defaults do not apply.
		String[] list = new String[st.countTokens()];
		for (int i = 0; i < list.length; i++) {
			list[i] = st.nextToken();
		}
		return list;
	}

	protected void setSetting(String name, String value) throws ConcertoServletConfigurationException {
		// null removes the name, so the getter falls back to its default and the next save drops
		// it from the file; on a later start an init parameter of that name applies again.
		if (value == null) {
			settings.remove(name);
		} else {
			settings.setProperty(name, value);
		}
		// Every change rewrites the whole settings file.
		saveSettings();
	}

	/**
	 * @param list the list as it stands, null if it is empty
	 */
	protected void addListSetting(String name, String[] list, String value) throws ConcertoServletConfigurationException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; list != null && i < list.length; i++) {
			// Joins the current entries and the new value with spaces without checking for a
			// duplicate, e.g. ["a", "b"] and "c" give "a b c".
			sb.append(list[i]).append(" ");
		}
		setSetting(name, sb.append(value).toString());
	}

	/**
	 * @param list the list as it stands, null if it is empty
	 */
	protected void removeListSetting(String name, String[] list, String value) throws ConcertoServletConfigurationException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; list != null && i < list.length; i++) {
			// Drops every entry equal to value, case-sensitively; a value not present still
			// rewrites the list unchanged.
			if (!list[i].equals(value)) {
				sb.append(sb.length() == 0 ? "" : " ").append(list[i]);
			}
		}
		// An emptied list is stored as "", which getSetting reads as unset, so default documents
		// and file types fall back to their built-in lists.
		setSetting(name, sb.toString());
	}

	public String getDocumentRootSetting() {
		// Defaults to the real path of the web application root.
		return getSetting(DOCUMENT_ROOT, getServletContext().getRealPath("/"));
	}

	public void setDocumentRootSetting(String path) throws ConcertoServletConfigurationException {
		setSetting(DOCUMENT_ROOT, path);
		// The site is rebuilt so pages load from the new root.
		buildSite();
	}

	public String[] getDefaultDocumentsSetting() {
		String[] list = getListSetting(DEFAULT_DOCUMENTS);
		// The built-in list is returned when unset, so adding to an unset list stores the built-in
		// entries plus the new one.
		return list == null ? ScriptAccessImpl.DEFAULT_FILES : list;
	}

	public void addDefaultDocumentSetting(String documentName) throws ConcertoServletConfigurationException {
		addListSetting(DEFAULT_DOCUMENTS, getDefaultDocumentsSetting(), documentName);
	}

	public void removeDefaultDocumentSetting(String documentName) throws ConcertoServletConfigurationException {
		removeListSetting(DEFAULT_DOCUMENTS, getDefaultDocumentsSetting(), documentName);
	}

	public String[] getScriptFileTypesSetting() {
		String[] list = getListSetting(SCRIPT_FILE_TYPES);
		return list == null ? ScriptAccessImpl.FILE_TYPES : list;
	}

	public void addScriptFileTypeSetting(String fileType) throws ConcertoServletConfigurationException {
		addListSetting(SCRIPT_FILE_TYPES, getScriptFileTypesSetting(), fileType);
	}

	public void removeScriptFileTypeSetting(String fileType) throws ConcertoServletConfigurationException {
		removeListSetting(SCRIPT_FILE_TYPES, getScriptFileTypesSetting(), fileType);
	}

	public String getScriptEncodingSetting() {
		return getSetting(SCRIPT_ENCODING, DEFAULT_ENCODING);
	}

	public void setScriptEncodingSetting(String encoding) throws ConcertoServletConfigurationException {
		setSetting(SCRIPT_ENCODING, encoding);
		// Rebuilt because the script cache's loader is made with the encoding.
		buildSite();
	}

	public int getScriptCacheSizeSetting() {
		return getIntSetting(SCRIPT_CACHE_SIZE, 0);
	}

	public void setScriptCacheSizeSetting(int size) throws ConcertoServletConfigurationException {
		setSetting(SCRIPT_CACHE_SIZE, String.valueOf(size));
		// Applied to the shared cache at once.
		cache.setMaxSize(size);
	}

	public void flushScriptCache() throws ConcertoServletConfigurationException {
		// Clears cached scripts only; nothing is saved.
		cache.clearCache();
	}

	public boolean getProductionModeSetting() {
		return getBooleanSetting(PRODUCTION_MODE);
	}

	public void setProductionModeSetting(boolean enabled) throws ConcertoServletConfigurationException {
		setSetting(PRODUCTION_MODE, String.valueOf(enabled));
		// The mode goes to the running script cache, and cached scripts are dropped so none loaded
		// under the old mode stays.
		scriptCache.setProductionMode(enabled);
		cache.clearCache();
	}

	public int getMaxPageRuntimeSetting() {
		return getIntSetting(MAX_PAGE_RUNTIME, DEFAULT_MAX_PAGE_RUNTIME);
	}

	public void setMaxPageRuntimeSetting(int seconds) throws ConcertoServletConfigurationException {
		// service() reads it on each request, so the next page uses it.
		setSetting(MAX_PAGE_RUNTIME, String.valueOf(seconds));
	}

	public boolean getUseBrowserLanguageSetting() {
		return getBooleanSetting(USE_BROWSER_LANGUAGE);
	}

	public void setUseBrowserLanguageSetting(boolean useBrowserLanguage) throws ConcertoServletConfigurationException {
		setSetting(USE_BROWSER_LANGUAGE, String.valueOf(useBrowserLanguage));
	}

	public boolean getIncludeCharsetSetting() {
		return getBooleanSetting(INCLUDE_CHARSET);
	}

	public void setIncludeCharsetSetting(boolean include) throws ConcertoServletConfigurationException {
		setSetting(INCLUDE_CHARSET, String.valueOf(include));
	}

	public String getInstallationKeySetting() {
		return getSetting(INSTALLATION_KEY, null);
	}

	public void setInstallationKeySetting(String key) throws ConcertoServletConfigurationException {
		setSetting(INSTALLATION_KEY, key);
		// A valid new key replaces the expiry at once; an invalid one leaves key and expiry as
		// they were.
		checkLicence(false);
	}

	public String[] getJdbcDriversSetting() {
		return getListSetting(JDBC_DRIVERS);
	}

	public void addJdbcDriverSetting(String driverClassName) throws ConcertoServletConfigurationException {
		addListSetting(JDBC_DRIVERS, getJdbcDriversSetting(), driverClassName);
		// The new driver is loaded now; removing one only edits the setting.
		loadJdbcDrivers(new String[] {driverClassName});
	}

	public void removeJdbcDriverSetting(String driverClassName) throws ConcertoServletConfigurationException {
		removeListSetting(JDBC_DRIVERS, getJdbcDriversSetting(), driverClassName);
	}

	/**
	 * Gets the names of the projects: the first directory of the path of each
	 * file that belongs to the project.
	 */
	public String[] getProjectSettings() {
		return getListSetting(PROJECTS);
	}

	/**
	 * Gets the variables of a project, as name=value pairs separated by ';'
	 * (init parameter project_&lt;name&gt;).
	 */
	public String getProjectNameSettings(String key) {
		return getSetting(PROJECT_PREFIX + key, null);
	}

	/**
	 * Sets the variables of a project, adding the project if it is new.
	 */
	public void setProjectNameSettings(String key, String projectName) throws ConcertoServletConfigurationException {
		String[] projects = getProjectSettings();
		boolean known = false;
		for (int i = 0; projects != null && i < projects.length; i++) {
			// Exact, case-sensitive match against the listed names.
			known |= projects[i].equals(key);
		}
		if (!known) {
			// getListSetting rather than the getter, since the project list has no built-in
			// default.
			addListSetting(PROJECTS, getListSetting(PROJECTS), key);
		}
		setSetting(PROJECT_PREFIX + key, projectName);
		// Updates the running projects as well as the stored setting.
		ProjectObject.SetProjectVars(key, projectName);
	}

	public void removeProjectSetting(String projectName) throws ConcertoServletConfigurationException {
		removeListSetting(PROJECTS, getListSetting(PROJECTS), projectName);
		// Removes the project's variables entry too, then drops the running project.
		setSetting(PROJECT_PREFIX + projectName, null);
		ProjectObject.ClearProject(projectName);
	}

	public String getAccessLogSetting() {
		return getSetting(ACCESS_LOG, CTXTMP + "/access_log.txt");
	}

	public void setAccessLogSetting(String path) throws ConcertoServletConfigurationException {
		setSetting(ACCESS_LOG, path);
		// Reopened so the new path takes effect; the servlet object is rebuilt with it.
		closeLogs();
		openLogs();
	}

	public int getAccessLogFlushIntervalSetting() {
		return getIntSetting(ACCESS_LOG_FLUSH_INTERVAL, 0);
	}

	public void setAccessLogFlushIntervalSetting(int interval) throws ConcertoServletConfigurationException {
		setSetting(ACCESS_LOG_FLUSH_INTERVAL, String.valueOf(interval));
		closeLogs();
		openLogs();
	}

	public String getErrorLogSetting() {
		return getSetting(ERROR_LOG, CTXTMP + "/error_log.txt");
	}

	public void setErrorLogSetting(String path) throws ConcertoServletConfigurationException {
		setSetting(ERROR_LOG, path);
		closeLogs();
		openLogs();
	}

	public boolean getEnableServiceAuditorSetting() {
		return getBooleanSetting(ENABLE_SERVICE_AUDITOR);
	}

	public void setEnableServiceAuditorSetting(boolean enableServiceAuditor) {
		// Set in memory without saveSettings, so it is written to the file only when a later
		// setter saves the whole settings.
		settings.setProperty(ENABLE_SERVICE_AUDITOR, String.valueOf(enableServiceAuditor));
		auditorList.setIsAuditing(enableServiceAuditor);
	}

	public long getFileUploadMaxSizeSetting() {
		try {
			// Parsed as a long; an unset or unparsable value gives 0.
			return Long.parseLong(getSetting(FILE_UPLOAD_MAX_SIZE, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setFileUploadMaxSizeSetting(long maxSize) throws ConcertoServletConfigurationException {
		setSetting(FILE_UPLOAD_MAX_SIZE, String.valueOf(maxSize));
	}

	public String getFileUploadTempDirSetting() {
		return getSetting(FILE_UPLOAD_TEMP_DIR, null);
	}

	public void setFileUploadTempDirSetting(String dir) throws ConcertoServletConfigurationException {
		setSetting(FILE_UPLOAD_TEMP_DIR, dir);
	}

	public boolean getFileUploadClearTmpDirOnStartupSetting() {
		return getBooleanSetting(FILE_UPLOAD_CLEAR_TMP_DIR_ON_STARTUP);
	}

	public void setFileUploadClearTmpDirOnStartupSetting(boolean clear) throws ConcertoServletConfigurationException {
		setSetting(FILE_UPLOAD_CLEAR_TMP_DIR_ON_STARTUP, String.valueOf(clear));
	}

	public boolean getFileUploadClearFileOnPageExitSetting() {
		return getBooleanSetting(FILE_UPLOAD_CLEAR_FILE_ON_PAGE_EXIT);
	}

	public void setFileUploadClearFileOnPageExitSetting(boolean clear) throws ConcertoServletConfigurationException {
		setSetting(FILE_UPLOAD_CLEAR_FILE_ON_PAGE_EXIT, String.valueOf(clear));
	}

	public String getNotFoundErrorPageSetting() {
		return getSetting(NOT_FOUND_ERROR_PAGE, null);
	}

	public void setNotFoundErrorPageSetting(String page) throws ConcertoServletConfigurationException {
		setSetting(NOT_FOUND_ERROR_PAGE, page);
	}

	public String getLoadErrorPageSetting() {
		return getSetting(LOAD_ERROR_PAGE, null);
	}

	public void setLoadErrorPageSetting(String page) throws ConcertoServletConfigurationException {
		setSetting(LOAD_ERROR_PAGE, page);
	}

	public String getRunErrorPageSetting() {
		return getSetting(RUN_ERROR_PAGE, null);
	}

	public void setRunErrorPageSetting(String page) throws ConcertoServletConfigurationException {
		setSetting(RUN_ERROR_PAGE, page);
	}

	public String getAbortedProcessErrorPageSetting() {
		return getSetting(ABORTED_PROCESS_ERROR_PAGE, null);
	}

	public void setAbortedProcessErrorPageSetting(String page) throws ConcertoServletConfigurationException {
		setSetting(ABORTED_PROCESS_ERROR_PAGE, page);
	}

	public String getRedirectErrorPageSetting() {
		return getSetting(REDIRECT_ERROR_PAGE, null);
	}

	public void setRedirectErrorPageSetting(String page) throws ConcertoServletConfigurationException {
		setSetting(REDIRECT_ERROR_PAGE, page);
	}

	public String getExpiredErrorPageSetting() {
		return getSetting(EXPIRED_ERROR_PAGE, null);
	}

	public void setExpiredErrorPageSetting(String page) throws ConcertoServletConfigurationException {
		setSetting(EXPIRED_ERROR_PAGE, page);
	}

	public boolean getScriptDebuggerEnabledSetting() {
		return getBooleanSetting(SCRIPT_DEBUGGER_ENABLED);
	}

	public void setScriptDebuggerEnabledSetting(boolean enabled) throws ConcertoServletConfigurationException {
		// Only stored; the debugger starts from init alone.
		setSetting(SCRIPT_DEBUGGER_ENABLED, String.valueOf(enabled));
	}

	public int getScriptDebuggerPortSetting() {
		return debugSettings.getScriptDebuggerPort();
	}

	public void setScriptDebuggerPortSetting(int port) throws ConcertoServletConfigurationException {
		// The debug settings object holds the running value, and the same value is stored under
		// its own key for the next start.
		debugSettings.setScriptDebuggerPort(port);
		setSetting(ConcertoDebugSettings.DEBUG_PORT, String.valueOf(port));
	}

	public String getScriptDebuggerLogSetting() {
		return debugSettings.getScriptDebuggerLogFilename();
	}

	public void setScriptDebuggerLogSetting(String path) throws ConcertoServletConfigurationException {
		debugSettings.setScriptDebuggerLogFilename(path);
		setSetting(ConcertoDebugSettings.DEBUG_LOG_FILENAME, path);
	}

	public int getScriptDebuggerLogLevelSetting() {
		return debugSettings.getScriptDebuggerLogLevel();
	}

	public void setScriptDebuggerLogLevelSetting(int level) throws ConcertoServletConfigurationException {
		debugSettings.setScriptDebuggerLogLevel(level);
		setSetting(ConcertoDebugSettings.DEBUG_LOG_LEVEL, String.valueOf(level));
	}

	public int getScriptDebuggerLogFlushIntervalSetting() {
		return debugSettings.getScriptDebuggerLogFlushInterval();
	}

	public void setScriptDebuggerLogFlushIntervalSetting(int interval) throws ConcertoServletConfigurationException {
		debugSettings.setScriptDebuggerLogFlushInterval(interval);
		setSetting(ConcertoDebugSettings.DEBUG_LOG_FLUSH_INTERVAL, String.valueOf(interval));
	}

	public String[] getScriptDebuggerHostsAllowedSetting() {
		return debugSettings.getScriptDebuggerHostsAllowed();
	}

	public void addScriptDebuggerHostAllowedSetting(String host) throws ConcertoServletConfigurationException {
		debugSettings.addScriptDebuggerHostAllowed(host);
		saveHostsAllowed();
	}

	public void removeScriptDebuggerHostAllowedSetting(String host) throws ConcertoServletConfigurationException {
		debugSettings.removeScriptDebuggerHostAllowed(host);
		saveHostsAllowed();
	}

	protected void saveHostsAllowed() throws ConcertoServletConfigurationException {
		String[] hosts = debugSettings.getScriptDebuggerHostsAllowed();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < hosts.length; i++) {
			// Joins with commas, e.g. ["h1", "h2"] gives "h1,h2"; no hosts gives "", which reads
			// as unset.
			sb.append(i == 0 ? "" : ",").append(hosts[i]);
		}
		setSetting(ConcertoDebugSettings.DEBUG_HOSTS_ALLOWED, sb.toString());
	}

	//----------------------------------------------------------------- audit

	public long getAbortedCount() {
		return abortedCount;
	}

	public long getAccessCount() {
		return accessCount;
	}

	public long getExpiryTime() {
		return expiryTime;
	}

	public long getLoadErrorCount() {
		return loadErrorCount;
	}

	public long getNotFoundCount() {
		return notFoundCount;
	}

	public long getRuntimeErrorCount() {
		return runtimeErrorCount;
	}

	public long getUptime() {
		// Milliseconds since init began.
		return System.currentTimeMillis() - startTime;
	}

	public ServiceAuditorInterface createAuditor(ScriptRequestInterface sri, XAContext context) {
		return auditorList.createAuditor(sri, context);
	}

	public Enumeration getAuditors() {
		return auditorList.getAuditors();
	}

	public int getAuditorsCount() {
		return auditorList.getAuditorsCount();
	}

	public boolean isAuditing() {
		return auditorList.isAuditing();
	}

	public void removeAuditor() {
		auditorList.removeAuditor();
	}

	public void setIsAuditing(boolean isAuditing) {
		auditorList.setIsAuditing(isAuditing);
	}

	//------------------------------------------------------------- debugging

	public boolean debugEnabled() {
		return debugServer != null;
	}

	/**
	 * Starts the script debugger: its log, the manager of its clients, the
	 * server of the script_debugger_port, the debug cache and contexts.
	 */
	protected void startDebugger() {
		try {
			// The log path may use $ctxtmp, as the other logs do.
			debugLog = new StampedLeveledSerialLog(expandPath(debugSettings.getScriptDebuggerLogFilename()),
					debugSettings.getScriptDebuggerLogLevel(), debugSettings.getScriptDebuggerLogFlushInterval());
			dbgManager = new DebugManagerImpl();
			// Set before the master session is built, since that session is handed this thread
			// group.
			setDebugSessionThreadGroup(new ThreadGroup("Concerto debug sessions"));
			debugCache = new DebugScriptCache(resourceAccessor, getScriptEncodingSetting());
			debugContextProvider = new DebugContextProvider(debugCache, resourceAccessor, this,
					new ServletRootPathProviderImpl(getDocumentRootSetting(), getServletContext()));
			// debugServer is assigned last, so after any failure it stays null and requests never
			// take the debug path.
			debugServer = new ConcertoDebugServer(debugSettings.getScriptDebuggerPort(),
					new MasterConcertoDebugSession(debugSessionThreadGroup, resourceAccessor, "MSG",
							ConcertoDebugMessageProcessor.COMMANDS, dbgManager, debugLog), debugSettings);
		} catch (IOException e) {
			// The log opened before the failure is closed here, which is why destroy closes it
			// only when the server is set.
			if (debugLog != null)
				debugLog.close();
			log("Script debugger not started: " + e);
		}
	}

	public int getDebugProcessCount() {
		return debugProcessList.size();
	}

	public Hashtable getDebugProcessList() {
		return debugProcessList;
	}

	public ThreadGroup getDebugSessionThreadGroup() {
		return debugSessionThreadGroup;
	}

	public void setDebugSessionThreadGroup(ThreadGroup tg) {
		debugSessionThreadGroup = tg;
	}

	//----------------------------------------------------------------- MBeans

	public ErrorPages getErrorPagesMBean() {
		// The MBean getters return the beans the registrar made and registered at init.
		return registrar.getErrorPagesMBean();
	}

	public FileUpload getFileUploadMBean() {
		return registrar.getFileUploadMBean();
	}

	public General getGeneralMBean() {
		return registrar.getGeneralMBean();
	}

	public Logs getLogsMBean() {
		return registrar.getLogsMBean();
	}

	public ScriptDebugger getScriptDebuggerMBean() {
		return registrar.getScriptDebuggerMBean();
	}
}
