package com.lanroto.servlet.auditor;

import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.servlet.script.ScriptRequestInterface;
import com.lanroto.xa.XAContext;

/**
 * ServiceAuditorInterface provides an interface to getting information
 * about an executing Concerto response process.
 */
public interface ServiceAuditorInterface {
    /**
     * To purify the object.
     */
    public void discard();

	/**
	 * Returns the path info of the service being provided.
	 */
	public String getPathInfo();


	/**
	 * Returns the host name of the remote client.
	 */
	public String getRemoteHost();


	/**
	 * Returns the request URI of the service being requested.
	 */
	public String getRequestURI();


    /**
     * Returns an array of resource hogs being used by the process.
     */
    public ESRunObject getResourceHogs();


	/**
	 * Returns the coonical path of the executing script.
	 */
	public String getScriptPath();


    /**
     * Sets the XAContext to be used for getting system informaion.
     *
     * @param context the response context for this auditor
     */
    public void setContext(XAContext context);


    /**
     * Sets the Concerto servlet request interface for this servlet response
     * process.
     *
     * @param req the request interface for this response process.
     */
    public void setRequest(ScriptRequestInterface req);


    /**
     * Returns the string version of the auditor object.
     */
    public String toString();
}
