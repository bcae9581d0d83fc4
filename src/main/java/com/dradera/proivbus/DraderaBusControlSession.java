package com.dradera.proivbus;

import com.dradera.utils.general.Convert;
import com.lanroto.utils.international.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides support for DRADERA Bus Control Sessions.
 */
public class DraderaBusControlSession {

	private static final String CLASS_NAME = "com.dradera.proivbus.DraderaBusControlSession";
	private static final int DEFAULT_PORT=5432;
	private static final byte NO_ENCRYPTION=0;

	// Message Processing States

	private static final int DEFAULT_BUFFER_LENGTH = 1024;

	private static final int IDLE_STATE = 1;
	private static final int LOGIN_STATE = 2;
	private static final int EXEC_STATE = 3;
	private static final int INTERRUPT_STATE = 4;
	private static final int CLOSE_STATE = 5;

	protected static final int ONE_TO_ONE_STRATEGY = 1;		// Each thread has its own associated session
	protected static final int BLOCKING_POOL_STRATEGY  = 2;	// Share sessions from a pool
	protected static final int NONBLOCKING_POOL_STRATEGY = 3;	// Share sessions, create extras if necessary

	// Request control codes for interprocess control messages

	protected static final byte SEND_NEWSESSION_CODE = 0;
	protected static final byte SEND_EXEC_CODE = 1;
	protected static final byte SEND_ENDSESSION_CODE = 2;
	protected static final byte SEND_ABORTTASK_CODE = 3;

	// Response codes for interprocess control messages

	protected static final byte RCV_KERNELSTATUS_CODE = 0;
	protected static final byte RCV_DAEMONSTATUS_CODE = 1;
	protected static final byte RCV_NEWSESSION_CODE = 2;
	protected static final byte RCV_NEED_SCREEN_CODE = 3;
	protected static final byte RCV_OUTPUT_REQ_CODE = 4;

	// kernelStatusCode values for receiveMessage()

	protected static final String KERNELSTATUS_INIT_OK = "2";
	protected static final String KERNELSTATUS_INIT_FAIL = "1";
	protected static final String KERNELSTATUS_TASKDONE = "0";
	protected static final String KERNELSTATUS_TASKFAIL = "-1";
	protected static final String KERNELSTATUS_TASKABORTED = "-2";

	// DaemonStatusCode values for receiveMessage()
	protected static final String DAEMONSTATUS_ENDOFSESSION = "0";
	protected static final String DAEMONSTATUS_BUSYCLIENTS = "-1";
	protected static final String DAEMONSTATUS_BUSYKERNELS = "-2";
	protected static final String DAEMONSTATUS_BUSYENVS = "-3";
	protected static final String DAEMONSTATUS_BUSYSECS = "-4";
	protected static final String DAEMONSTATUS_LONGENV = "-5";
	protected static final String DAEMONSTATUS_LONGAPI = "-6";
	protected static final String DAEMONSTATUS_LONGSYSSEC = "-7";
	protected static final String DAEMONSTATUS_SYSPASSWD = "-8";
	protected static final String DAEMONSTATUS_FORK = "-9";
	protected static final String DAEMONSTATUS_NOMEM = "-10";
	protected static final String DAEMONSTATUS_BADFUN = "-11";
	protected static final String DAEMONSTATUS_KERNCOMMS = "-12";

	// Internal error codes (not returned by Bus)

	protected static final String PROIVBUS_JAVA = "DRADERA Bus Java API";
	protected static final String KERNEL_STATUS = "Kernel status code";
	protected static final String BUS_ERROR = "Bus error code";
	protected static final String BUS_SUB_ERROR = "Bus sub error code";
	protected static final String UNSUPPORTED_SCREEN = "Received unsupported Screen request";
	protected static final String UNRECOGNISED_MESSAGE = "Unrecognised control message, code= ";

	// Request Information Block (RIB) Constants

	protected static final int RIB_NESTED_FIELDS = 5;
	protected static final String BUS_VERSION = "1";
	protected static final String DEFAULT_CODESET = "";
	protected static final String VERSION_MISMATCH = "Returned Version ID has unexpected value";
	protected static final String SESSION_MISMATCH = "Returned Session ID has unexpected value";
	protected static final String REQUESTID_MISMATCH = "Returned Request ID has unexpected value";
	protected static final String UNKNOWN_HOST = "Unable to Determine Host Address";

	private String [] formatTypeArray = { "0", "1" };
	private String [] encodingArray = { "ASCII", "UTF8" };

	public static boolean debugFlag = false;
	private static int sessionStrategy = ONE_TO_ONE_STRATEGY;
	private static int sessionTimeout = 0;
	private static int taskTimeout = 1800;
	private static Vector sessions = new Vector();

	private DraderaBusProperties properties;
	private boolean sessionBusy;					// Used for pooling only
	private long idleTime;							// Used for pooling only for timed-out session removal

	private String loginStatus = "0";
	private String statusCode = "0";

	private Hashtable taskStatuses;
	private Hashtable taskOutputParams;

	private byte encryptionType = NO_ENCRYPTION;
	private long readTimeStamp;

	private DraderaBusReportManager reportManager;

	// Connection info for sending/receiving interrupts and requests etc.:

	private Socket controlConnection;
	private OutputStream controlOut;
	private InputStream controlIn;
	private String sessionId = "0";
	private int requestId = 0;
	private String requestIP = null;
	private boolean newSession = true;

	private int messageBufferLength = 0;
	private byte[] messageBuffer;
	private byte[] readBuffer = new byte[DEFAULT_BUFFER_LENGTH];
	private byte[] savedBuffer;
	private int state = IDLE_STATE;
	private Messages msgs = new Messages();

	/**
	 * Constructs a DraderaBusControlSession object and connects it with the remote host DradeRa Bus daemon.
	 *
	 * @param          properties  Current DraderaBusProperties used in this session.
	 * @param          reportManager  Report manager receiving report data for this session.
	 * @throws DraderaBusException  Thrown if a connection cannot be made.
	 */
	private DraderaBusControlSession(DraderaBusProperties properties, DraderaBusReportManager reportManager) throws DraderaBusException {

		// The session works on a clone of the properties; pool lookups compare later requests
		// against this copy.
		this.properties = (DraderaBusProperties) properties.clone();
		this.reportManager = reportManager;

		if (properties.getMachine().equals(""))
			throw new DraderaBusException(msgs.getMessage(CLASS_NAME,"init.noHostName"));

		controlConnect();
		// Start the read-timeout clock before the login exchange, which waits in listen().
		readTimeStamp = System.currentTimeMillis();
		systemLoginAndOpenPro4();
	}

	/**
	 * Disconnects all open session sockets.
	 */
	public static void CloseSessions() {
		for (int i=0;i<sessions.size();i++)
			((DraderaBusControlSession) sessions.elementAt(i)).controlDisconnect();
		// Sessions are disconnected without an end-session request, and the pool is replaced
		// rather than cleared.
		sessions = new Vector();
	}

	/**
	 * This method appends an Request Information Block (RIB) parameter array to the
	 * beginning of the message. The structure of the array is:
	 *
	 * (Nested Parameter):
	 *
	 * 2 bytes 			Number of parameter records (5)
	 * variable length 	Version of DradeRa Data Bus compatibility Number
	 * variable length 	Request Number for this logical request
	 * variable length	System generated session number
	 * variable length	Request's originating machine IP number
	 * variable length	Code set (empty)
	 *
	 * For the current version, the session id returned by the Kernel and
	 * the current Request number stored by the API are specified.
	 *
	 * @param          baseParameter The baseline parameter array passed to addRib().
	 * @param          length Position holder on output to point after RIB parameter in the returned array.
	 * @param          encoding The encoding format specified in the connection URL.
	 * @return         The base parameter array with the inserted RIB fields.
	 * @throws DraderaBusException  If the host ip address could not be determined.
	 */
	private byte[] addRib(byte[] baseParameter, int[] length, String encoding) throws DraderaBusException {

		// The local address is looked up once and reused in every later RIB.
		if (requestIP==null) {
			try {
				requestIP=InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException ex) {
				throw new DraderaBusException(UNKNOWN_HOST);
			}
		}

		int messageStart=length[0];

		// Reserve the block's 2-byte length word here; its value is known only after the fields
		// are written, and it is backfilled below.
		length[0]+=2;						// Leave 2 bytes for final length result at start of array

		baseParameter=Convert.IntToWord(RIB_NESTED_FIELDS,baseParameter,length);
		baseParameter=MessageUtilities.addParameter(BUS_VERSION,baseParameter,length,encoding);
		baseParameter=MessageUtilities.addParameter(Integer.toString(requestId),baseParameter,length,encoding);
		baseParameter=MessageUtilities.addParameter(sessionId,baseParameter,length,encoding);
		baseParameter=MessageUtilities.addParameter(requestIP,baseParameter,length,encoding);
		baseParameter=MessageUtilities.addParameter(DEFAULT_CODESET,baseParameter,length,encoding);

		int messageEnd=length[0];
		// The length word excludes itself: if the block starts at 3 and its fields end at 30, the
		// backfilled value is 30-3-2=25.
		int len=messageEnd-messageStart-2;
		// Rewind the cursor to the reserved slot, write the length there, then restore the cursor
		// to the block end so the caller appends after the RIB.
		length[0]=messageStart;

		baseParameter=Convert.IntToWord(len,baseParameter,length);
		length[0]=messageEnd;

		return baseParameter;
	}

	/**
	 * Returns an assigned session but marks it as busy. Needed to ensure
	 * only one thread is allowed to assign a session when policies are
	 * being enforced.
	 */
	protected void captureSession() {
		setSessionBusy(true);
	}

	/**
	 * Checks full session list and removes any that are inactive.
	 */
	private static synchronized void checkIdleTimeout() {
		// A timeout of 0 disables idle removal.
		if (sessionTimeout == 0)
			return;

		// Iterate over a copy, because matching sessions are removed from the live vector during
		// the loop.
		Vector workingSessions = (Vector) sessions.clone();
		for (int i=0;i<workingSessions.size();i++) {
			DraderaBusControlSession session = (DraderaBusControlSession) workingSessions.elementAt(i);
			if (session.hasIdleTimeout())
				sessions.removeElement(session);
		}
	}

	/**
	 * Sends an end session request and waits for the reply.
	 */
	private synchronized void closePro4() throws DraderaBusException {
		System.out.println("Called closePro4");
		String encoding = properties.getEncodingFormat();

		byte [] responseBuffer = new byte[3];
		int[] length = new int[1];

		// A word of 1 goes at offset 1 and the RIB at offset 3. The code byte is written last,
		// into the array that addRib returns.
		length[0]=1;
		responseBuffer = Convert.IntToWord(1,responseBuffer,length);
		responseBuffer=addRib(responseBuffer,length,encoding);
		responseBuffer[0]=SEND_ENDSESSION_CODE;
		sendControlMessage(responseBuffer);
		state=CLOSE_STATE;
		listen();
	}

	/**
	 * Analyzes the session close response message.
	 *
	 * @return					1 so listener will return to idle state.
	 */
	private synchronized int closeResponse(byte[] byteArray,int len) throws DraderaBusException {
		// A reply too short to parse is recorded as a kernel communication failure.
		if (len < 4) {
			statusCode = DAEMONSTATUS_KERNCOMMS;
			return 1;
		}

		String encoding = properties.getEncodingFormat();

		int[] length=new int[1];
		length[0]=3;
		int messageType = byteArray[0];

		String errorCode;

		length[0]=3;
		switch (messageType) {
			case RCV_KERNELSTATUS_CODE:
				length[0]=3;

				readRib(byteArray,length,encoding);

				// In a kernel status reply two fields are skipped, the third is the status code,
				// and a nested block of status parameters follows.
				MessageUtilities.getParameter(byteArray,length,encoding);
				MessageUtilities.getParameter(byteArray,length,encoding);

				statusCode = MessageUtilities.getParameter(byteArray,length,encoding);
				byte[] params=MessageUtilities.getNestedParameter(byteArray,length);
				collectReturnedParameters(params,taskStatuses,encoding);

				return 1;

			case RCV_DAEMONSTATUS_CODE:
				length[0]=3;
				// Daemon replies have only the version and request id checked; a status code and a
				// bus error code follow.
				readRib(byteArray,length,encoding,2);

				statusCode = MessageUtilities.getParameter(byteArray,length,encoding);
				errorCode = MessageUtilities.getParameter(byteArray,length,encoding);
				taskStatuses.put(BUS_ERROR,errorCode);

				return 1;

			default:
				statusCode = DAEMONSTATUS_KERNCOMMS;
				taskStatuses.put(PROIVBUS_JAVA,UNRECOGNISED_MESSAGE+messageType);
				return 1;
		}
	}

	/**
	 * Collects the returned parameters of a nested parameter array into the target table.
	 * Indexed names such as NAME(3) are stored as string arrays.
	 *
	 * @param          byteArray
	 * @param          target
	 * @param          encoding
	 * @exception DraderaBusException
	 */
	private void collectReturnedParameters(byte[] byteArray,Hashtable target,String encoding) throws DraderaBusException {

		// Fewer than 4 bytes cannot hold the count word plus one parameter, so nothing is
		// collected.
		if (byteArray.length < 4)
			return;

		int index = 0;
		int parameterNumber = 0;
		int[] length = new int[1];
		length[0] = index;

		// The first word is the parameter count; the parameters follow from offset 2.
		parameterNumber = Convert.WordToInt(byteArray,length);
		String returnKeyword = null;

		index = 2;
		length[0] = index;

		for (int i = 0; i < parameterNumber; i++) {

			returnKeyword = MessageUtilities.getParameter(byteArray, length, encoding);

			// Keywords ending in ")" are array entries. "NAME()" carries a whole array read by
			// getArray. "NAME(3)" carries one element, stored at index 2 of a String[] under
			// "NAME".
			if (returnKeyword.endsWith(")")) {
				int openIndex = returnKeyword.indexOf("(");
				if (returnKeyword.length() - openIndex == 2)
					target.put(returnKeyword.substring(0, openIndex), MessageUtilities.getArray(byteArray, length, encoding));
				else {
					try {
						int arrayIndex = Integer.parseInt(returnKeyword.substring(openIndex + 1, returnKeyword.length() - 1)) - 1;
						String paramValue = MessageUtilities.getParameter(byteArray, length, encoding);
						returnKeyword = returnKeyword.substring(0, openIndex);
						Object oldparamValue = target.get(returnKeyword);
						String[] paramArray;
						if (oldparamValue != null) {
							paramArray = (String[]) oldparamValue;
							// Arrays grow to fit. NAME(2) followed by NAME(5) leaves a length-5
							// array with nulls at the unfilled positions 0, 2 and 3.
							if (arrayIndex >= paramArray.length) {
								String[] newparamArray = new String[arrayIndex + 1];
								System.arraycopy(paramArray, 0, newparamArray, 0, paramArray.length);
								paramArray = newparamArray;
							}
						} else {
							paramArray = new String[arrayIndex + 1];
						}
						paramArray[arrayIndex] = paramValue;
						target.put(returnKeyword, paramArray);
					} catch (NumberFormatException nfe) {
					}
				}
			} else
				target.put(returnKeyword, MessageUtilities.getParameter(byteArray, length, encoding));
		}
	}

	/**
	 * Connects to remote DradeRa Bus daemon, throwing an exception if the connection cannot be made.
	 *
	 * @exception      DraderaBusException  Thrown if a connection could not be made.
	 */
	private void controlConnect() throws DraderaBusException {

		int portNumber = DEFAULT_PORT;

		try {
			// A missing, non-numeric or zero port falls back to DEFAULT_PORT.
			portNumber = Integer.parseInt(properties.getPort());
		} catch (NumberFormatException nfe) {
			portNumber = DEFAULT_PORT;
		}

		if (portNumber == 0)
			portNumber = DEFAULT_PORT;

		InetAddress hostAddr = null;

		try {
			hostAddr = InetAddress.getByName(properties.getMachine());
			controlConnection = new Socket(hostAddr, portNumber);
			controlOut = controlConnection.getOutputStream();
			controlIn = controlConnection.getInputStream();
		} catch (UnknownHostException e) {
			throw new DraderaBusException(e.getMessage());
		} catch (IOException e) {
			throw new DraderaBusException(e.getMessage());
		}
	}

	/**
	 * Disconnects any connected session.
	 */
	private void controlDisconnect() {
		if (controlConnection == null)
			return;

		try {
			controlOut.close();
			controlIn.close();
			controlConnection.close();
		} catch (IOException e) {
		} finally {
			controlOut = null;
			controlIn = null;
			controlConnection = null;
		}
	}

	/**
	 * Converts user specified formatType value to the equivalent encoding name.
	 *
	 * @param          format  The format value.
	 * @return         The converted formatType.
	 */
	private String convertFormatType(String format) {
		// formatTypeArray and encodingArray are parallel: "0" maps to ASCII and "1" to UTF8. Any
		// other value also gives UTF8.
		for (int i = 0; i < formatTypeArray.length; i++) {
			if (format.equals(formatTypeArray[i]))
				return encodingArray[i];
		}
		return "UTF8";
	}

	/**
	 * Analyzes the task execution response message.
	 *
	 * @return					1 so listener will return to idle state, 3 to keep waiting for the task.
	 */
	private synchronized int execResponse(byte[] byteArray,int len) throws DraderaBusException {
		// A reply under 4 bytes cannot hold the code, the word and a RIB, so the task counts as
		// failed.
		if (len < 4) {
			statusCode = KERNELSTATUS_TASKFAIL;
			return 1;
		}

		String encoding = properties.getEncodingFormat();
		String machine = properties.getMachine();

		int[] length=new int[1];
		// Skip the code byte and the word after it; the RIB starts at offset 3.
		length[0]=3;
		int messageType = byteArray[0];

		String kernelStatus;
		String errorCode;
		String subErrorCode;
		String controlPort;
		byte[] params;

		length[0]=3;
		switch (messageType) {
			case RCV_KERNELSTATUS_CODE:
				length[0]=3;

				readRib(byteArray,length,encoding);
				kernelStatus=MessageUtilities.getParameter(byteArray,length,encoding);

				errorCode = MessageUtilities.getParameter(byteArray,length,encoding);
				subErrorCode = MessageUtilities.getParameter(byteArray,length,encoding);
				params=MessageUtilities.getNestedParameter(byteArray,length);

				if (kernelStatus.equals(KERNELSTATUS_TASKDONE)) {
					statusCode = kernelStatus;
					collectReturnedParameters(params,taskOutputParams,encoding);
				} else {
					taskStatuses.clear();
					taskStatuses.put(KERNEL_STATUS,kernelStatus);
					taskStatuses.put(BUS_ERROR,errorCode);
					taskStatuses.put(BUS_SUB_ERROR,subErrorCode);
					// Failures store a composite "status:error:suberror" code such as "-1:7:2",
					// for which getLastError returns -1. The separate parts are also kept in
					// taskStatuses.
					statusCode = kernelStatus + ":" + errorCode + ":" + subErrorCode;
					if (debugFlag)
						System.out.println("execResponse: kernelStatus=" + kernelStatus + ", bus error code=" + errorCode + ", sub-error code=" + subErrorCode + ", variables=" + new String(params));
					collectReturnedParameters(params,taskStatuses,encoding);
					reportManager.close();
				}
				return 1;

			case RCV_DAEMONSTATUS_CODE:
				length[0]=3;
				readRib(byteArray,length,encoding,2);

				statusCode = MessageUtilities.getParameter(byteArray,length,encoding);
				errorCode = MessageUtilities.getParameter(byteArray,length,encoding);
				taskStatuses.put(BUS_ERROR,errorCode);

				return 1;

			// For report output, open the data stream on the port the kernel names, then return 3
			// so listen() keeps waiting for the task's final status.
			case RCV_OUTPUT_REQ_CODE:
				length[0]=3;
				readRib(byteArray,length,encoding);
				params=MessageUtilities.getNestedParameter(byteArray,length);

				int [] nestedSpace = new int[1];
				nestedSpace[0] = 2;
				controlPort=MessageUtilities.getParameter(params,nestedSpace,encoding);
				MessageUtilities.getParameter(params,nestedSpace,encoding);

				// Register the current connection to accept the data from the remote host:

				reportManager.createStream(machine,controlPort,taskTimeout);
				return 3;

			// Screen requests cannot be served, so the task is treated as aborted and the report
			// stream is closed.
			case RCV_NEED_SCREEN_CODE:
				length[0]=3;

				readRib(byteArray,length,encoding);
				params=MessageUtilities.getNestedParameter(byteArray,length);

				nestedSpace = new int[1];
				nestedSpace[0] = 2;
				MessageUtilities.getParameter(params,nestedSpace,encoding);
				MessageUtilities.getParameter(params,nestedSpace,encoding);
				statusCode = KERNELSTATUS_TASKABORTED;
				reportManager.close();
				taskStatuses.put(PROIVBUS_JAVA,UNSUPPORTED_SCREEN);

				return 1;

			default:
				statusCode = KERNELSTATUS_TASKFAIL;
				taskStatuses.put(PROIVBUS_JAVA,UNRECOGNISED_MESSAGE+messageType);
				return 1;
		}
	}

	/**
	 * This method inputs a task reference to be executed on the remote server.
	 *
	 * @param		taskName          The name of the task to be executed.
	 * @param		variables         Input Parameters required by task.
	 * @param		requested		  Output Parameters required from task.
	 * @param		timeout			  Task timeout in seconds.
	 */
	protected void execTask(String taskName, Hashtable variables, Hashtable requested, int timeout)
	throws DraderaBusException
	{
		if (controlConnection == null)
			throw new DraderaBusException(msgs.getMessage(CLASS_NAME,"execTask.hostNotConnected"));

		// Each task starts from TASKDONE and fresh tables, so results from an earlier task on a
		// pooled session do not carry over.
		statusCode = KERNELSTATUS_TASKDONE;
		taskStatuses = new Hashtable();
		taskOutputParams = new Hashtable();
		// taskTimeout is static, so this value governs reads by every session until another task
		// sets it.
		taskTimeout = timeout;
		readTimeStamp = System.currentTimeMillis();

		String encoding = properties.getEncodingFormat();
		String operId = properties.getOperId();
		String coDiv = properties.getCoDiv();
		String operPasswd = properties.getOperPassword();
		int[] length = new int[1];

		// Layout shared by all requests: byte 0 is the control code, bytes 1-2 a word, and the RIB
		// starts at offset 3. Replies use the same prefix, which is why the response parsers start
		// reading at 3.
		byte [] data = new byte[3];
		data[0] = SEND_EXEC_CODE;
		length[0]=1;
		data = Convert.IntToWord(RIB_NESTED_FIELDS,data,length);

		data=addRib(data,length,encoding);

		// Header:

		data=Convert.IncreaseArray(Convert.IntToWord(7+MessageUtilities.encodedLength(operId,encoding)+MessageUtilities.encodedLength(coDiv,encoding)+MessageUtilities.encodedLength(operPasswd,encoding),data,length),1);
		data[length[0]] = encryptionType;
		length[0]++;

		data=MessageUtilities.addParameter(operId,data,length,encoding);
		data=MessageUtilities.addParameter(coDiv,data,length,encoding);
		data=MessageUtilities.addParameter(operPasswd,data,length,encoding);
		data=MessageUtilities.addParameter(taskName,data,length,encoding);

		int len = 0;
		int cnt = 0;

		// The block is a 2-byte length, a 2-byte entry count, then name/value pairs. Length and
		// count are computed in a first pass and the pairs written in a second pass over the same
		// keys, so the table must not change between the passes.
		if (variables.size()>0) {
			len = len+2;
			Enumeration varNames = variables.keys();
			while (varNames.hasMoreElements()) {
				String keyName = (String)varNames.nextElement();
				Object keyValue = variables.get(keyName);
				if(keyValue instanceof String){
					// Each pair costs two 2-byte length prefixes (the +4) plus the encoded name
					// and value.
					len = len+(MessageUtilities.encodedLength(keyName,encoding)+MessageUtilities.encodedLength((String)keyValue,encoding)+4);
					cnt++;
				}
				else {
					// Non-String values must be String[]; any other type fails the cast. Each
					// non-null element is sent as its own pair named NAME(i), with i counted from
					// 1. Null elements are skipped in both passes so the count and the written
					// pairs agree.
					int sumParamValueLength = 0;
					int sumParamNameLength = 0;
					int keyNameLength = MessageUtilities.encodedLength(keyName,encoding);
					String[] keyValueArray = (String[]) keyValue;
					for(int i = 0; i < keyValueArray.length; i++) {
						if (keyValueArray[i] != null) {
							sumParamValueLength = sumParamValueLength + 2;
							sumParamValueLength = sumParamValueLength + MessageUtilities.encodedLength(keyValueArray[i],encoding);
							sumParamNameLength = sumParamNameLength +4;// 4 bytes = 2 for paramName.length = 2 for paramvalue.length
							sumParamNameLength = sumParamNameLength + keyNameLength;
							sumParamNameLength = sumParamNameLength + Integer.toString(i+1).length();//length of index number in brackets
							cnt++;
						}
					}
					len = len + (sumParamNameLength+sumParamValueLength);
				}
			}
			data=Convert.IntToWord(len,data,length);
			data=Convert.IntToWord(cnt,data,length);
			varNames = variables.keys();
			while (varNames.hasMoreElements()) {
				String keyName = (String)varNames.nextElement();
				Object keyValue = variables.get(keyName);
				if(keyValue instanceof String){
					data=MessageUtilities.addParameter(keyName,data,length,encoding);
					data=MessageUtilities.addParameter((String)keyValue,data,length,encoding);
				}
				else {
					String[] keyValueArray = (String[]) keyValue;
					for(int i = 0; i < keyValueArray.length; i++) {
						String value = keyValueArray[i];
						if (value != null) {
							data=MessageUtilities.addParameter(keyName+"("+(i+1)+")",data,length,encoding);
							data=MessageUtilities.addParameter(value,data,length,encoding);
						}
					}
				}
			}
		} else {
			// With no variables the block is just a length word of 2 and a count of 0.
			len = 2;
			cnt = 0;
			data=Convert.IntToWord(len,data,length);
			data=Convert.IntToWord(cnt,data,length);
		}

		// Requested values must be Strings. The block is built like the variables block, with the
		// table size as the count.
		if (requested.size()>0) {
			len = 2;
			Enumeration reqNames = requested.keys();
			while (reqNames.hasMoreElements()) {
				String keyName = (String) reqNames.nextElement();
				String keyValue = (String) requested.get(keyName);
				len = len + (MessageUtilities.encodedLength(keyName,encoding)+MessageUtilities.encodedLength(keyValue,encoding)+4);
			}
			data=Convert.IntToWord(len,data,length);
			data=Convert.IntToWord(requested.size(),data,length);
			reqNames = requested.keys();
			while (reqNames.hasMoreElements()) {
				String keyName = (String) reqNames.nextElement();
				String keyValue = (String) requested.get(keyName);
				data=MessageUtilities.addParameter(keyName,data,length,encoding);
				data=MessageUtilities.addParameter(keyValue,data,length,encoding);
			}
		} else {
			len = 2;
			cnt = 0;
			data=Convert.IntToWord(len,data,length);
			data=Convert.IntToWord(cnt,data,length);
		}

		sendControlMessage(data);
		state=EXEC_STATE;
		listen();
	}

	/**
	 * Query last error which occurred.
	 *
	 * @return     The statusCode as an integer, or -1 if it is not numeric.
	 */
	protected int getLastError() {
		int error = 0;

		try {
			// Composite codes from failed tasks, such as "-1:7:2", are not numeric and also map to
			// -1.
			error = Integer.parseInt(statusCode);
		} catch (NumberFormatException e) {
			error = -1;
		}

		return error;
	}

	protected String getLoginStatus(){
		return loginStatus;
	}

	protected DraderaBusProperties getProperties(){
		return properties;
	}

	/**
	 * Returns a suitable session, either creating a new one or reusing a pooled one.
	 */
	protected static synchronized DraderaBusControlSession getSession(DraderaBusProperties properties, DraderaBusReportManager reportManager)
		throws DraderaBusException
	{
		DraderaBusControlSession suitableSession = null;

		// The default branch also covers ONE_TO_ONE_STRATEGY and any unknown value: every call
		// makes a new session that is not put in the pool.
		switch (sessionStrategy) {
			default:								// Always create new session for this thread
				suitableSession = new DraderaBusControlSession(properties,reportManager);
				suitableSession.captureSession();
				break;
			case BLOCKING_POOL_STRATEGY:			// Allocates sessions from the pool if possible set busy state inside synchronized block
			case NONBLOCKING_POOL_STRATEGY:			// Allocates sessions from the pool but creates new if none is free
				for (int i=0;i<sessions.size();i++) {
					DraderaBusControlSession tempSession = (DraderaBusControlSession) sessions.elementAt(i);

					// The method is synchronized, so finding a free matching session and marking
					// it busy happen as one step. A reused session is given the caller's report
					// manager, since it may still hold the previous one.
					if (tempSession.getProperties().equals(properties) && !tempSession.isSessionBusy()) {
						suitableSession = tempSession;
						suitableSession.setReportManager(reportManager);
						suitableSession.captureSession();
						break;
					}
				}
				// Both pool strategies create and pool a new session when no free matching one
				// exists.
				if (suitableSession == null) {		// If no session to use, create one by default:
					suitableSession = new DraderaBusControlSession(properties,reportManager);
					suitableSession.captureSession();
					sessions.addElement(suitableSession);
				}
		}
		// The session just handed out is busy, so this sweep cannot remove it.
		checkIdleTimeout();
		return suitableSession;
	}

	/**
	 * Query status code which resulted from last transaction.
	 *
	 * @return			The status code returned from last transaction.
	 */
	protected String getStatusCode() {
		return statusCode;
	}

	protected Hashtable getTaskOutputParams() {
		return taskOutputParams;
	}

	protected Hashtable getTaskStatuses() {
		return taskStatuses;
	}

	/**
	 * Checks a session to see if it has idled past the configured idle timeout.
	 * If so, the session is closed.
	 */
	protected boolean hasIdleTimeout() {
		// Only sessions that are not busy expire. With sessionTimeout 300, a session released at
		// time T expires after T+300000 ms.
		if (!sessionBusy && (idleTime + sessionTimeout*1000) < System.currentTimeMillis()) {
			try {
				// End-session errors are ignored so the socket is always closed and the session
				// removed.
				closePro4();
			} catch (DraderaBusException e) {}
			controlDisconnect();
			return true;
		}
		return false;
	}

	/**
	 * Interrupts current control session
	 */
	protected void interrupt() throws DraderaBusException {
		// Not synchronized, so this can send an abort while another thread waits in listen(); any
		// reply is read by that loop.
		String encoding = properties.getEncodingFormat();

		byte [] responseBuffer = new byte[3];
		int[] length = new int[1];

		length[0]=1;
		responseBuffer = Convert.IntToWord(1,responseBuffer,length);
		responseBuffer=addRib(responseBuffer,length,encoding);
		// The code is written into the array returned by addRib, which may not be the one first
		// allocated.
		responseBuffer[0]=SEND_ABORTTASK_CODE;
		sendControlMessage(responseBuffer);
	}

	/**
	 * Test session flag to see if another thread can currently use it.
	 */
	protected boolean isSessionBusy(){
		return sessionBusy;
	}

	/**
	 * Instruct to kill specified session (used for errors):
	 */
	protected static synchronized void killSession(DraderaBusControlSession session) {
		sessions.removeElement(session);
	}

	/**
	 * Watches the control connection socket, until Kernel responds with a message
	 * (or Kernel timeout time exceeded).
	 *
	 * @exception      DraderaBusException
	 */
	private synchronized void listen() throws DraderaBusException {

		try
		{
			do
			{
				// Loop until the report stream has finished and a control reply has returned the
				// state to IDLE_STATE; either condition alone is not enough.
				reportManager.readStream();
				readControl();
			} while (!(reportManager.hasDataFinished() && state==IDLE_STATE));

			// The request id advances only after a full exchange, so the id sent by addRib and the
			// id checked in readRib move together. An exception leaves it unchanged.
			requestId++;
		} catch (IOException e) {
			throw new DraderaBusException(e.getMessage());
		}
	}

	/**
	 * Analyzes session creation response message.
	 *
	 * @return					1 so listener will return to idle state.
	 */
	private synchronized int newSessionResponse(byte[] byteArray,int len) throws DraderaBusException {
		// A reply too short to parse counts as a failed login.
		if (len < 4) {
			statusCode = KERNELSTATUS_INIT_FAIL;
			return 1;
		}

		String encoding = properties.getEncodingFormat();

		int[] length = new int[1];
		int messageType=byteArray[0];

		String errorCode;

		length[0]=3;
		switch (messageType) {
			case RCV_KERNELSTATUS_CODE:
				length[0]=3;

				readRib(byteArray,length,encoding);

				MessageUtilities.getParameter(byteArray,length,encoding);

				MessageUtilities.getParameter(byteArray,length,encoding);
				statusCode = MessageUtilities.getParameter(byteArray,length,encoding);

				byte[] params=MessageUtilities.getNestedParameter(byteArray,length);				// Collect status params
				collectReturnedParameters(params,taskStatuses,encoding);

				// loginStatus mirrors each outcome; releaseSession keeps only sessions whose
				// loginStatus is KERNELSTATUS_INIT_OK.
				loginStatus = statusCode;
				return 1;

			case RCV_DAEMONSTATUS_CODE:

				length[0]=3;

				readRib(byteArray,length,encoding,2);

				statusCode = MessageUtilities.getParameter(byteArray,length,encoding);
				errorCode = MessageUtilities.getParameter(byteArray,length,encoding);
				loginStatus = statusCode;
				taskStatuses.put(BUS_ERROR,errorCode);
				return 1;

			// A new-session reply means the login succeeded. readRib here also records the session
			// id, because newSession is still true.
			case RCV_NEWSESSION_CODE:
				length[0]=3;
				statusCode = KERNELSTATUS_INIT_OK;

				readRib(byteArray,length,encoding);
				loginStatus = statusCode;
				return 1;

			default:
				statusCode = KERNELSTATUS_INIT_FAIL;
				loginStatus = statusCode;
				taskStatuses.put(PROIVBUS_JAVA,UNRECOGNISED_MESSAGE+messageType);
				return 1;
		}
	}

	/**
	 * Reads a data message result from control port.
	 *
	 * @exception      DraderaBusException
	 */
	private synchronized void readControl() throws DraderaBusException {
		int totalLength = 0;
		int nbytes = 0;

		try {
			nbytes = readData(controlIn,readBuffer);
		} catch (IOException e) {
			// Drop a session with a broken socket from the pool before disconnecting, so it is not
			// handed out again.
			killSession(this);
			controlDisconnect();
			throw new DraderaBusException(e.getMessage());
		}

		if (nbytes == -1)    					// No input stream
			return;

		if (nbytes == -2)						// Timeout on read
			throw new DraderaBusException(msgs.getMessage(this,"receiveMessage.timeout"));

		// The messageBufferLength test lets a message left over from an earlier read be handled on
		// a later call even when no new bytes arrived.
		if (nbytes > 0 || messageBufferLength > 0) {
			// Add new message to current one or create new one from buffer:

			if (messageBufferLength == 0) {
				messageBuffer = new byte[nbytes];
				System.arraycopy(readBuffer,0,messageBuffer,0,nbytes);
				messageBufferLength = nbytes;
			} else {
				byte[] tempBuffer = new byte[messageBufferLength+nbytes];
				System.arraycopy(messageBuffer,0,tempBuffer,0,messageBufferLength);
				System.arraycopy(readBuffer,0,tempBuffer,messageBufferLength,nbytes);
				messageBuffer = tempBuffer;
				messageBufferLength += nbytes;
			}

			// messageComplete gives the length of the first complete message in the buffer, and no
			// positive value while it is still partial. Reads keep being appended until then.
			totalLength = MessageUtilities.messageComplete(messageBuffer); // Allow for possible multiple messages

			// If a message receive complete, processed and set length 0

			if (totalLength>0) {
				// Only the first message is dispatched. The bytes after it are kept as the start
				// of the next one; for example, 40 buffered bytes holding a 25-byte message leave
				// 15 saved.
				if (totalLength < messageBuffer.length) {
					byte [] finalBuffer = new byte [totalLength];
					System.arraycopy(messageBuffer,0,finalBuffer,0,totalLength);

					int remainingLength = messageBuffer.length - totalLength;
					savedBuffer = new byte[remainingLength];
					System.arraycopy(messageBuffer,totalLength,savedBuffer,0,remainingLength);
					messageBuffer = finalBuffer;
				} else
					savedBuffer = new byte[0];

				if (debugFlag)
					System.out.println("readControl: message=" + Convert.ArrayToHexString(messageBuffer,0,messageBuffer.length));

				// Each handler returns the next state: 1 (IDLE_STATE) lets listen() finish, and 3
				// (EXEC_STATE) keeps it waiting.
				switch (state) {
					case LOGIN_STATE:
						state = newSessionResponse(messageBuffer,totalLength);
						break;

					case EXEC_STATE:
						state = execResponse(messageBuffer,totalLength);
						break;

					case CLOSE_STATE:
						state = closeResponse(messageBuffer,totalLength);
						break;
				}
				messageBuffer = savedBuffer;		// Keep the start of the next message
				messageBufferLength = savedBuffer.length;
			}
		}
	}

	/**
	 * Reads available data from the specified input stream.
	 *
	 * @param         stream    The input stream to read from.
	 * @param         buffer    The byte buffer used for stream read.
	 * @return        The bytes read, 0 if none are available yet, -1 if there is no stream, -2 on timeout.
	 * @exception     IOException
	 */
	private int readData(InputStream stream,byte[] buffer) throws IOException {
		if (stream==null)
			return -1;

		// available() keeps the poll non-blocking. When nothing is waiting, the method sleeps 20
		// ms and returns 0 so listen() can also service the report stream.
		if (stream.available() > 0) {
			readTimeStamp = System.currentTimeMillis();
			return stream.read(buffer);
		}

		// The timeout counts from the last time data arrived, or from the start of the task or
		// connection, not from the start of listen(). With the default taskTimeout of 1800 that is
		// 30 minutes of silence.
		if (System.currentTimeMillis() > (readTimeStamp + taskTimeout*1000))
			return -2;

		try {
			Thread.sleep(20);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Reads the Request Information Block (RIB) of a returned message, checking all three
	 * validated fields.
	 *
	 * @param          baseParameter The returned message array.
	 * @param          length Position holder on return to point after RIB parameter in the input array.
	 * @param          encoding The encoding format specified in the connection URL.
	 * @throws DraderaBusException  If the RIB fields do not match.
	 */
	private void readRib(byte[] baseParameter, int[] length, String encoding) throws DraderaBusException {
		readRib(baseParameter, length, encoding, 3);
	}

	/**
	 * This method reads a Request Information Block (RIB) parameter array at the
	 * beginning of a returned message. The structure of the array is:
	 *
	 * (Nested Parameter):
	 *
	 * 2 bytes 			Length of the block
	 * 2 bytes	 		Number of parameter records
	 * variable length 	Version of DradeRa Data Bus compatibility Number
	 * variable length 	Request Number for this logical request
	 * variable length	System generated session number
	 *
	 * For the current version, the first three parameters are checked.
	 *
	 * @param          baseParameter The returned message array.
	 * @param          length Position holder on return to point after RIB parameter in the input array.
	 * @param          encoding The encoding format specified in the connection URL.
	 * @param          validationElements Number of RIB fields to validate (3 = all)
	 * @exception DraderaBusException
	 */
	private void readRib(byte[] baseParameter, int[] length, String encoding, int validationElements) throws DraderaBusException {

		// Skip the block's length word and field count. Fields are then read in order, and reading
		// stops after validationElements fields. With 2, the session id field is not consumed and
		// the cursor stays after the request id.
		Convert.WordToInt(baseParameter,length);
		Convert.WordToInt(baseParameter,length);

		if (validationElements-- > 0) {
			String version = MessageUtilities.getParameter(baseParameter,length,encoding);

			if (!version.equals(BUS_VERSION))
				throw(new DraderaBusException(VERSION_MISMATCH));
		}

		if (validationElements-- > 0) {
			try {
				// A non-numeric request id is ignored rather than treated as a mismatch.
				int messageRequestId = Integer.parseInt(MessageUtilities.getParameter(baseParameter,length,encoding));
				if (messageRequestId != requestId)
					throw(new DraderaBusException(REQUESTID_MISMATCH));
			} catch (NumberFormatException e) {
			}
		}

		if (validationElements-- > 0) {
			String messageSessionId = MessageUtilities.getParameter(baseParameter,length,encoding);

			// The session id is taken from the first response only; later ones are read but not
			// compared. It is the value addRib sends in every later request.
			if (newSession) {
				sessionId = messageSessionId;
				newSession = false;
			}
		}
	}

	/**
	 * Release session for reuse (if pooling enabled) or close it otherwise.
	 */
	protected void releaseSession() {
		// A session whose login did not succeed is never pooled: it is disconnected and removed.
		if (!loginStatus.equals(KERNELSTATUS_INIT_OK)) {
			controlDisconnect();			// Explicitly called because login failed
			killSession(this);
			return;
		}

		setSessionBusy(false);

		sessionReleased(this);

		// Without pooling, the session is ended on the server and the socket closed. End-session
		// errors are ignored so the socket is still closed.
		if (sessionStrategy == ONE_TO_ONE_STRATEGY) {
			try {
				closePro4();
			} catch (DraderaBusException e) {
			}
			controlDisconnect();
		}
	}

	/**
	 * This method is called to send a interprocess communication (control) message to the remote server.
	 *
	 * @param		byteArray  The message byte array to be sent.
	 */
	private void sendControlMessage(byte[] byteArray) throws DraderaBusException {
		if (debugFlag)
			System.out.println("sendControlMessage: message=" + Convert.ArrayToHexString(byteArray,0,byteArray.length));

		try {
			controlOut.write(byteArray);
			controlOut.flush();
		} catch(IOException e) {
			killSession(this);
			controlDisconnect();
			throw new DraderaBusException(e.getMessage());
		}
	}

	/**
	 * Updates pool information when a session is released: pooled sessions get their
	 * idle time set and are added to the pool if not already there.
	 */
	protected static synchronized void sessionReleased(DraderaBusControlSession session) {
		switch (sessionStrategy) {
			case BLOCKING_POOL_STRATEGY:
			case NONBLOCKING_POOL_STRATEGY:
				session.setIdleTime(System.currentTimeMillis());
				// Falling through into the empty ONE_TO_ONE_STRATEGY case does nothing; one-to-one
				// sessions are not pooled here.
				if (!sessions.contains(session))
					sessions.addElement(session);
			case ONE_TO_ONE_STRATEGY:
		}
	}

	/**
	 * Sets the idle time for this session (used in pooling only).
	 */
	protected void setIdleTime(long idleTime){
		this.idleTime = idleTime;
	}

	/**
	 * Sets the relevant report manager that should be waiting for report data from the Bus site
	 */
	protected void setReportManager(DraderaBusReportManager reportManager){
		this.reportManager = reportManager;
	}

	/**
	 * Flags whether session is being used by another thread. Ensure only one
	 * thread can use session at any time.
	 */
	protected void setSessionBusy(boolean val){
		sessionBusy = val;
	}

	/**
	 * Sets strategy and idle timeout.
	 */
	protected static synchronized void setSessionStrategy(int strategy, int timeout) {
		switch (strategy) {							// Shutdown extra sessions if changing from pooling to other
			case ONE_TO_ONE_STRATEGY:
				// Only idle sessions are disconnected. Busy ones are just dropped from the pool
				// and stay open for their current user; they are closed on release, because by
				// then the strategy is one-to-one.
				if (sessionStrategy == BLOCKING_POOL_STRATEGY || sessionStrategy == NONBLOCKING_POOL_STRATEGY) {
					for (int i=0;i<sessions.size();i++) {
						DraderaBusControlSession session = (DraderaBusControlSession) sessions.elementAt(i);
						if (!session.isSessionBusy())
							session.controlDisconnect();
					}
					sessions.removeAllElements();
				}
		}
		sessionStrategy = strategy;
		sessionTimeout = timeout;
	}

	/**
	 * Logs in as a system user to the specified system and waits for the login response,
	 * which sets loginStatus.
	 */
	private synchronized void systemLoginAndOpenPro4() throws DraderaBusException {
		String encoding = properties.getEncodingFormat();
		String environment = properties.getEnvironment();
		String userid = properties.getSystemUserid();
		String password = properties.getSystemPassword();
		int[] length = new int[1];

		// Defaults to end-of-session, so a login that never gets a reply leaves loginStatus other
		// than KERNELSTATUS_INIT_OK.
		loginStatus = DAEMONSTATUS_ENDOFSESSION;				// Init to no session as default
		statusCode = DAEMONSTATUS_ENDOFSESSION;
		taskStatuses = new Hashtable();

		// Session open request: RIB, environment, then the header with the system user id and password.

		byte [] data = new byte[3];
		data[0] = SEND_NEWSESSION_CODE;
		length[0]=1;
		// For a new-session request the word after the code is RIB_NESTED_FIELDS-2, i.e. 3.
		data = Convert.IntToWord(RIB_NESTED_FIELDS-2,data,length);
		data=addRib(data,length,encoding);
		data=MessageUtilities.addParameter(environment,data,length,encoding);			// Table

		// Header:

		data=Convert.IncreaseArray(Convert.IntToWord(5+MessageUtilities.encodedLength(userid,encoding)+MessageUtilities.encodedLength(password,encoding),data,length),1);
		data[length[0]] = encryptionType;
		length[0]++;

		data=MessageUtilities.addParameter(userid,data,length,encoding);
		data=MessageUtilities.addParameter(password,data,length,encoding);

		sendControlMessage(data);
		state=LOGIN_STATE;
		listen();
	}

	/**
	 * Closes down current connection (used for aborts).
	 */
	protected void terminateSession() {
		controlDisconnect();
		state = IDLE_STATE;
	}
}
