/*
 * Lets callers reach the five administration MBean instances held by an implementation such as
 * AdminMBeanRegistrar, apart from registering or unregistering them.
 */
package com.lanroto.utils.jmx;

import com.lanroto.utils.jmx.mbeans.ErrorPages;
import com.lanroto.utils.jmx.mbeans.FileUpload;
import com.lanroto.utils.jmx.mbeans.General;
import com.lanroto.utils.jmx.mbeans.Logs;
import com.lanroto.utils.jmx.mbeans.ScriptDebugger;

/**
 * Accessor interface to expose MBeans to external callers.
 *
 *
 *
 */
public interface ConcertoMBeanAccessorInterface {
	public ErrorPages getErrorPagesMBean();

	public FileUpload getFileUploadMBean();

	public General getGeneralMBean();

	public Logs getLogsMBean();

	public ScriptDebugger getScriptDebuggerMBean();

}
