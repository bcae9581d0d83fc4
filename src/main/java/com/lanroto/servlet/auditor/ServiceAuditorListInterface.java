package com.lanroto.servlet.auditor;

import com.lanroto.servlet.script.ScriptRequestInterface;
import com.lanroto.xa.XAContext;

import java.util.Enumeration;

/**
 * ServiceAuditorListInterface lets an application get access to an Enumeration of
 * all the auditors that were executing at any given time. The auditor can be
 * used to obtain the path info, remote host name, and request URI of the service
 * that was being provided.
 */
public interface ServiceAuditorListInterface {
	/**
	 * Creates an auditor object.
	 *
	 * @param sri the ConcertoServiceRequest that this Auditor is for.
	 *
	 * @return the Auditor that was created.
	 */
	public ServiceAuditorInterface createAuditor(ScriptRequestInterface sri, XAContext context);


	/**
	 * Gets all the auditors that are currently auditing.
	 * @return an Enumeration of auditors
	 */
	public Enumeration getAuditors();


	/**
	 * Returns a count of the auditors that were being executed.
	 */
	public int getAuditorsCount();


	/**
	 * Returns true if the auditor list is keeping track of the
	 * processes currently executing.
	 */
	public boolean isAuditing();


	/**
	 * Remove an auditor.
	 */
	public void removeAuditor();


	/**
	 * Set whether or not the auditor list keeps track of the
	 * currently executing processes.
	 *
	 * @param isAuditing  If true the auditor will keep track of each
	 *						session. If false the auditor won't keep
	 *						track of each session.
	 */
	public void setIsAuditing(boolean isAuditing);
}
