package com.lanroto.servlet.auditor;

import com.lanroto.servlet.script.ScriptRequestInterface;
import com.lanroto.xa.XAContext;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ConcertoServiceAuditorList crates the auditors, and holds a list of
 * them of all the auditors for control purposes.
 */
public class ConcertoServiceAuditorList implements ServiceAuditorListInterface {
	/**
	 * Auditors are keyed by thread name, so there is at most one per thread name. Hashtable
	 * synchronizes each individual call.
	 */
	protected Hashtable auditorsList = new Hashtable();
	/**
	 * Starts true. It changes only through setIsAuditing.
	 */
	protected boolean isAuditing = true;


    /**
     * Empty Constructor
     */
    public ConcertoServiceAuditorList(){}


	/**
	 * @see ServiceAuditorListInterface
	 */
	public ServiceAuditorInterface createAuditor(ScriptRequestInterface sri,
			XAContext context) {
		ConcertoServiceAuditor auditor = new ConcertoServiceAuditor(sri, context);

		// A second auditor created on a thread with the same name replaces the earlier one, and
		// the count does not grow.
		auditorsList.put(Thread.currentThread().getName(), auditor);

		return auditor;
	}


	/**
	 * @see ServiceAuditorListInterface
	 */
	public Enumeration getAuditors() {
		return auditorsList.elements();
	}


	/**
	 * @see ServiceAuditorListInterface
	 */
	public int getAuditorsCount() {
		return auditorsList.size();
	}


	/**
	 * @see ServiceAuditorListInterface
	 */
	public boolean isAuditing() {
		return isAuditing;
	}


	/**
	 * @see ServiceAuditorListInterface
	 */
	public void removeAuditor() {
		// Removes only the entry for the calling thread's name. It must run on the thread that
		// called createAuditor, or that auditor stays in the list.
		if ((auditorsList != null) && (auditorsList.size() > 0)) {
			auditorsList.remove(Thread.currentThread().getName());
		}
	}


	/**
	 * @see ServiceAuditorListInterface
	 */
	public void setIsAuditing(boolean isAuditing) {
		this.isAuditing = isAuditing;
	}
}
