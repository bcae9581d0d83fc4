package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESConversionException;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.JavaObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.servlet.auditor.DebugProcessAuditorInterface;
import com.lanroto.servlet.auditor.ServletDebugThreadGroupAuditorInterface;
import com.lanroto.servlet.script.ServletAuditInterface;
import com.lanroto.utils.jmx.ConcertoMBeanAccessorInterface;

import java.util.Enumeration;

import javax.servlet.GenericServlet;

/**
 * Servlet script object that adds service statistics, debug process information and MBean
 * accessors.
 */
public class ConcertoServletObject extends ServletObject {

	/* variables used for service accessor methods */

	public static final String
		ACCESS_COUNT = "accessCount",
		LOAD_ERROR_COUNT = "loadErrorCount",
		RUNTIME_ERROR_COUNT = "runtimeErrorCount",
		NOT_FOUND_COUNT = "notFoundCount",
		UPTIME = "uptime",
		EXPIRY_TIME = "expiryTime",
		ABORTED_COUNT = "abortedCount";
		
	/* instance variables */

	protected String accessLogPath, errorLogPath;
	protected ESRunObject errorPagesMBean, fileUploadMBean,
		generalMBean, logsMBean, scriptDebuggerMBean;


	/* constructors */

	public ConcertoServletObject(GenericServlet servlet, ContextInterface
		context, String accessLog, String errorLog, ConcertoMBeanAccessorInterface
		mbeanAccess) {
		super(context);
		this.accessLogPath=accessLog;
		this.errorLogPath=errorLog;
		setServlet(servlet);
		// Creates the statistic properties that get() later refreshes.
		getServletData(context);
		getMBeans(mbeanAccess);
	}

	/* get a field from this object */

	public ESRunObject get(String name) throws NoSuchFieldException {
		ESRunObject object = super.get(name);

		// Statistics are refreshed on each read only when the servlet implements
		// ServletAuditInterface. Otherwise the zeros from getServletData are returned.
		if ((object instanceof ESObject)&&
			(this.servlet instanceof ServletAuditInterface)&&
			(object != null)) {

			ServletAuditInterface serv =
				(ServletAuditInterface) this.servlet;

			// A conversion failure in any branch below is ignored, leaving the property's previous
			// value.
			if (ACCESS_COUNT.equals(name)) {

				/* report the total number of service
					accesses made by this servlet */

				try {
					((ESObject) object).setDoubleValue(
						serv.getAccessCount());
				} catch (ESConversionException e) {
				}
			}
			else if (LOAD_ERROR_COUNT.equals(name)) {

				/* report the total number of load errors
					encountered by this servlet */

				try {
					((ESObject) object).setDoubleValue(
						serv.getLoadErrorCount());
				} catch (ESConversionException e) {
				}
			}
			else if (RUNTIME_ERROR_COUNT.equals(name)) {

				/* report the total number of runtime errors
					encountered by this servlet */

				try {
					((ESObject) object).setDoubleValue(
						serv.getRuntimeErrorCount());
				} catch (ESConversionException e) {
				}
			}
			else if (NOT_FOUND_COUNT.equals(name)) {

				/* report the total number of not found errors
					encountered by this servlet */

				try {
					((ESObject) object).setDoubleValue(
						serv.getNotFoundCount());
				} catch (ESConversionException e) {
				}
			}
			else if (UPTIME.equals(name)) {

				/* report the uptime of this servlet */

				try {
					((ESObject) object).setDoubleValue(
						serv.getUptime());
				} catch (ESConversionException e) {
				}
			}
			else if (EXPIRY_TIME.equals(name)) {

				/* report the expiry time of this servlet */

				try {
					((ESObject) object).setDoubleValue(
						serv.getExpiryTime());
				} catch (ESConversionException e) {
				}
			}
			else if (ABORTED_COUNT.equals(name)) {

				/* report the aborted count of this servlet */

				try {
					((ESObject) object).setDoubleValue(
						serv.getAbortedCount());
				} catch (ESConversionException e) {
				}
			}
		}

		return object;
	}

	/* get access log */

	private String getAccessLog() {
		return accessLogPath;
	}

	/* get the array of debug information */

	public synchronized ESRunObject getDebugInfo(ContextInterface ec) {

	// An array is returned only when the servlet supports debug auditing, debugging is enabled and
	// at least one process exists. Every other case yields an empty ESObject.
	if (this.servlet instanceof ServletDebugThreadGroupAuditorInterface) {

		ServletDebugThreadGroupAuditorInterface servlet =
			(ServletDebugThreadGroupAuditorInterface) this.servlet;

		if (servlet.debugEnabled()) {

			int processCount =
				servlet.getDebugProcessCount();

			if (processCount > 0) {

				ESArrayAccessInterface array =
					ec.newArray(processCount);

				int i = 0;

				// Slots are filled in the list's enumeration order, starting at index 0.
				for (Enumeration e = servlet.getDebugProcessList().elements();
					e.hasMoreElements(); ) {

					DebugProcessAuditorInterface processInfo =
						(DebugProcessAuditorInterface) e.nextElement();

					array.put(i++, new ServletDebugInfoObject(processInfo, ec));
				}

				return array;
			}
		}
	}

		return new ESObject(ec);
	}

	/* get error log */

	private String getErrorLog() {
		return errorLogPath;
	}

	/* get servlet initialization parameter */

	protected String getInitParameter(String name) {

		// These two names are answered from the paths given to the constructor, not from the
		// servlet configuration.
		if (name.equals("access_log")) {
			return accessLogPath;
		}
		else if (name.equals("error_log")) {
			return errorLogPath;
		}

		return servlet.getInitParameter(name);
	}

	/* get scripting mbeans associated
		with this service object */

	public void getMBeans(ConcertoMBeanAccessorInterface mbeanAccess) {

		// With no accessor, all MBean fields stay null, and the matching script functions return
		// null.
		if (mbeanAccess!=null) {

			/* error pages mbean */

			this.errorPagesMBean = new JavaObject(mbeanAccess.getErrorPagesMBean());

			/* file upload mbean */

			this.fileUploadMBean = new JavaObject(mbeanAccess.getFileUploadMBean());

			/* general mbean */

			this.generalMBean = new JavaObject(mbeanAccess.getGeneralMBean());

			/* logs mbean */

			this.logsMBean = new JavaObject(mbeanAccess.getLogsMBean());

			/* script debugger mbean */

			this.scriptDebuggerMBean = new JavaObject(mbeanAccess.getScriptDebuggerMBean());
		}
	}

	/* get any data that might be associated with this servlet */

	public void getServletData(ContextInterface ec) {
		super.getServletData(ec);

		/* various statistics about the operation of
			this servlet */

		putProperty(this,ACCESS_COUNT,
			new ESObject(0,ec));

		putProperty(this,LOAD_ERROR_COUNT,
			new ESObject(0,ec));

		putProperty(this,RUNTIME_ERROR_COUNT,
			new ESObject(0,ec));

		putProperty(this,NOT_FOUND_COUNT,
			new ESObject(0,ec));

		putProperty(this,ABORTED_COUNT,
			new ESObject(0,ec));

		putProperty(this,UPTIME,
			new ESObject(0,ec));

		// Only this statistic is registered with the three extra flags.
		putProperty(this,EXPIRY_TIME,
			new ESObject(0,ec),true,true,true);
	}

	/* add functions that might be utilized by servlets */

	protected void scriptFunctions() {
		super.scriptFunctions();
		// Each built-in is created with an argument count of 1 and is bound to this object.
		putBuiltIn("getDebugInfo",new DebugInfoFunction(this,1));
		putBuiltIn("getErrorPagesMBean",new ErrorPagesMBeanFunction(this,1));
		putBuiltIn("getFileUploadMBean",new FileUploadMBeanFunction(this,1));
		putBuiltIn("getGeneralMBean",new GeneralMBeanFunction(this,1));
		putBuiltIn("getLogsMBean",new LogsMBeanFunction(this,1));
		putBuiltIn("getScriptDebuggerMBean",new ScriptDebuggerMBeanFunction(this,1));
	}
}
