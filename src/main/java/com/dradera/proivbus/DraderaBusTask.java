package com.dradera.proivbus;

import com.dradera.utils.general.Convert;
import com.lanroto.utils.international.Messages;

import java.util.Hashtable;

/**
 * Object-oriented interface to a DraderaBus task.
 */
public class DraderaBusTask implements DraderaBusReportListenerInterface {

	/**
	 * Session strategies.
	 */
	public static final int ONE_TO_ONE_STRATEGY      = 1;
	public static final int BLOCKING_POOL_STRATEGY   = 2;
	public static final int NONBLOCKING_POOL_STRATEGY= 3;

	/**
	 * Debugging flag. This flag is shared or "class wide", so it affects all DraderaBusTask
	 * instances.
	 */
	protected static boolean debugFlag = false;


	/**
	 * Session
	 */
	private volatile DraderaBusControlSession  session;

	/**
	 * DraderaBusTask report manager and properties.
	 */
	private DraderaBusReportManager   reportManager   = new DraderaBusReportManager();
	private DraderaBusProperties      taskProperties  = new DraderaBusProperties();

	/**
	 * Name for the DraderaBus task.
	 */
	private String		              taskName;

	/**
	 * DraderaBusTask parameters.
	 */
	private Hashtable taskInputParameters = new Hashtable();								//Input  parameters
	private Hashtable taskSystemVars      = new Hashtable();								//System variables
	private String    statusCode          = "0";
	private Hashtable taskStatus          = new Hashtable();								//Status parameters
	private Hashtable taskOutputParameters = new Hashtable();								//Output parameters

	/**
	 * Timeout value in seconds.
	 */
	private int       taskTimeout  = 1800;

	private boolean   taskClosed   = false;

	private Messages  msgs         = new Messages();





	/**
	 * DraderaBusTask constructor comment.
	 */
	public DraderaBusTask() {
		super();
	}


	/**
	 * DraderaBusTask constructor comment.
	 */
	public DraderaBusTask(DraderaBusProperties properties) {
		super();
		taskProperties = properties;
		}


	/**
	 * Add a report data listener.
	 * @param reportListener DraderaBusReportListenerInterface reportListener
	 */
	public synchronized void addReportListener(DraderaBusReportListenerInterface reportListener) {
		reportManager.addReportListener(reportListener);
		}


	/**
	 * Add a screen listener.
	 * @param screenListener DraderaBusScreenListenerInterface screenListener
	 */
	public synchronized void addScreenListener(DraderaBusScreenListenerInterface screenListener) {
		;
		}


	/**
	 * Execute the task and wait for output parameters.
	 */
	public void execTask()  throws DraderaBusException {

		// A null or empty task name fails before any session is obtained.
		if ((taskName == null) ||																//Must have a task name
		    (taskName.equals(""))) {
			throw(new DraderaBusException(msgs.getMessage(this, "execTask.noTaskName")));
		    }

		try {
			session = DraderaBusControlSession.getSession(taskProperties, reportManager);			//Get a DraderaBusControlSession
			// Any login status other than "2" is treated as failure. The status is captured before
			// the session is terminated, so getStatusCode reflects the failed login.
			if (!session.getLoginStatus().equals("2")) {
				statusCode = session.getStatusCode();
				taskStatus = session.getTaskStatuses();
				session.terminateSession();													//Kill zombies
				DraderaBusControlSession.killSession(session);
				throw new DraderaBusException(msgs.getMessage(this, "execTask.loginFailed")+statusCode);		//Host login failed
				}

			// Each run uses the input parameters, system variables and timeout held at call time.
			session.execTask(taskName, taskInputParameters, taskSystemVars, taskTimeout);
			statusCode = session.getStatusCode();													//Get the resulting status
			taskStatus = session.getTaskStatuses();													//  and parameters
			// The output table is replaced by the session's table on each run.
			taskOutputParameters   = session.getTaskOutputParams();									//  and parameters
			// On a non-zero status, the outputs and statuses are kept for the getters before the
			// exception is thrown.
			if (!statusCode.equals("0")) {
				session.terminateSession();													//Kill zombies
				DraderaBusControlSession.killSession(session);
				throw new DraderaBusException(msgs.getMessage(this, "execTask.taskFailed")+statusCode);	//Task failed
				}
		    // Only a successful run returns the session for reuse. Every failure path terminates
		    // and kills it.
		    session.releaseSession();
		    }
		catch (DraderaBusException e) {
			// Null when getSession itself threw, in which case there is nothing to terminate.
			if (session != null) {
				session.terminateSession();													//Kill zombies
				DraderaBusControlSession.killSession(session);
				}
			throw e;
		    }
		finally {
			// Cleared on every exit, so interrupt and terminate do nothing once execTask has
			// returned.
			session = null;
		    }
		}


	/**
	 * Returns the status code set by the most recent execTask().
	 * @return String statusCode
	 */
	public String getStatusCode() {
		return statusCode;
		}


	/**
	 * Returns the DraderaBusTask input parameters.
	 * @return Hashtable taskInputParameters
	 */
	public Hashtable getTaskInputParameters() {
		// Returns the live table. Changes made by the caller are sent on the next execTask.
		return taskInputParameters;
		}


	/**
	 * Returns the DraderaBusTask name.
	 * @return String taskName
	 */
	public String getTaskName() {
		return taskName;
		}


	/**
	 * Returns the DraderaBusTask output parameters.
	 * @return Hashtable taskOutputParameters
	 */
	public Hashtable getTaskOutputParameters() {
		return taskOutputParameters;
		}


	/**
	 * Get the DraderaBusTask specific properties.
	 * @return DraderaBusProperties
	 */
	public DraderaBusProperties getTaskProperties() {
		return taskProperties;
		}


	/**
	 * Returns the DraderaBusTask status parameters.
	 * @return Hashtable taskStatus
	 */
	public Hashtable getTaskStatus() {
		return taskStatus;
		}


	/**
	 * Returns the DraderaBusTask system variables.
	 * @return Hashtable taskSystemVars
	 */
	public Hashtable getTaskSystemVars() {
		return taskSystemVars;
		}


	/**
	 * Get the timeout value for this task. This is not the physical network timeout (which is a DradeRaBus
	 * property), but the overall task invocation and screen paint timeout.
	 * @return int timeout
	 */
	public int getTaskTimeout() {
		return taskTimeout;
		}


	/**
	 * Interrupt a running task.
	 */
	public void interrupt()  throws DraderaBusException {
		// The field is read once into a local, because execTask may clear it at any moment from
		// another thread.
		DraderaBusControlSession current = session;
		if (current == null) {
			return;
			}
		current.interrupt();
		}


	/**
	 * Receive WebSphere DraderaBus report data.
	 * @param reportBlock DraderaBusReportBlock reportBlock
	 */
	public void receiveReportData(DraderaBusReportBlock reportBlock) {
		byte[] blockHeader = reportBlock.getBlockHeader();
		byte[] blockData   = reportBlock.getBlockData();
		// Prints every block to standard output whether or not debugging is on.
		System.out.println("receiveReportData: block header=" + Convert.ArrayToHexString(blockHeader,0,blockHeader.length) +
		                   ", block data="   + Convert.ArrayToHexString(blockData,0,blockData.length));
	}


	/**
	 * Remove a report data listener
	 * @param reportListener DraderaBusReportListenerInterface reportListener
	 */
	public synchronized void removeReportListener(DraderaBusReportListenerInterface reportListener) {
		reportManager.removeReportListener(reportListener);
		}


	/**
	 * Remove a screen listener
	 * @param screenListener DraderaBusScreenListenerInterface screenListener
	 */
	public synchronized void removeScreenListener(DraderaBusScreenListenerInterface screenListener) {
		;
		}


	/**
	 * Signal WebSphere DraderaBus report data finished
	 * @param dataStatus String dataStatus
	 * @param hadError boolean Flag indicating data is incomplete due to an error or timeout
	 * when true, otherwise flag indicates data is complete.
	 */
	public void reportDataFinish(String dataStatus, boolean hadError) {
		System.out.println("reportDataFinish: status=" + dataStatus + ", hadError=" + hadError);
	}


	/**
	 * Signal WebSphere DraderaBus report data starting
	 */
	public void reportDataStart() {
		System.out.println("reportDataStart:");
	}


	/**
	 * Set the session strategy for session pooling.
	 * @param strategy int strategy
	 * @param timeout int idle timeout of pooled sessions in seconds, 0 for none
	 */
	public static synchronized void setSessionStrategy (int strategy, int timeout)  {
		// Static, so the strategy and idle timeout apply to every task.
		DraderaBusControlSession.setSessionStrategy(strategy, timeout);
		}


	/**
	 * Set the DraderaBusTask input parameters.
	 * @param inputParameters Hashtable inputParameters
	 */
	public void setTaskInputParameters (Hashtable inputParameters) {
		taskInputParameters = inputParameters;
		}


	/**
	 * Set the DraderaBusTask name.
	 * @param taskName String taskName
	 */
	public void setTaskName (String taskName) {
		this.taskName = taskName;
		}


	/**
	 * Set the DraderaBus task specific properties.
	 * @param prop DraderaBusProperties prop
	 */
	public void setTaskProperties (DraderaBusProperties prop)  {
		taskProperties = prop;
		}


	/**
	 * Set the DraderaBusTask system variables.
	 * @param systemVariables Hashtable systemVariables
	 */
	public void setTaskSystemVars (Hashtable systemVariables) {
		taskSystemVars = systemVariables;
		}


	/**
	 * Set the timeout value for this task. This is not the physical network timeout (which is a DradeRaBus
	 * property or constant), but the overall task invocation and screen paint timeout.
	 * @param timeout int taskTimeout
	 */
	public void setTaskTimeout (int timeout) {
		taskTimeout = timeout;
		}


	/**
	 * Terminate the current session, if any.
	 */
	public void terminate() {
		// Reads the field once for the same reason as interrupt. It does nothing when no task is
		// running.
		DraderaBusControlSession current = session;
		if (current != null) {
			current.terminateSession();
			DraderaBusControlSession.killSession(current);
			}
		}
}
