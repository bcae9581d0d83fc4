package com.lanroto.debug;

import com.lanroto.servlet.script.ConcertoServletConfigurationException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;

/**
 * Script debugger settings read from servlet init parameters. Any parameter left unset keeps its
 * default.
 */
public class ConcertoDebugSettings{
	public static final int DEFAULT_DEBUG_PORT = 7868;
	/**
	 * Port 0 is inside the accepted range.
	 */
	public static final int MIN_PORT = 0;
	public static final int MAX_PORT = 65535;

	public static final String DEFAULT_DEBUG_LOG_FILENAME = "$ctxtmp/debug_log.txt";
	public static final int DEFAULT_DEBUG_LOG_LEVEL = 1;
	public static final int MIN_LOG_LEVEL = 0;
	public static final int MAX_LOG_LEVEL = 5;

	public static final int DEFAULT_DEBUG_LOG_FLUSH_INTERVAL = 120;
	public static final int MIN_FLUSH_INTERVAL = 0;
	public static final int MAX_FLUSH_INTERVAL = 3600;

	/**
	 * By default only the local loopback address may connect.
	 */
	public static final String DEFAULT_DEBUG_HOSTS_ALLOWED = "127.0.0.1";

	public static final String DEBUG_PORT = "script_debugger_port";
	public static final String DEBUG_LOG_FILENAME = "script_debugger_log_filename";
	public static final String DEBUG_LOG_LEVEL = "script_debugger_log_level";
	public static final String DEBUG_LOG_FLUSH_INTERVAL = "script_debugger_log_flush_interval";
	public static final String DEBUG_HOSTS_ALLOWED = "script_debugger_hosts_allowed";

	public static final String HOST_EXISTS = "Host allowed already exists";
	public static final String HOST_EXISTS_NOT = "Host allowed not found";

	static final String COMMA = ",";

	/** The debug port */
	int debugPort = DEFAULT_DEBUG_PORT;

	/** The log filename */
	String debugLogFilename = DEFAULT_DEBUG_LOG_FILENAME;

	/** The log level */
	int debugLogLevel = DEFAULT_DEBUG_LOG_LEVEL;

	/** The log flush interval */
	int debugLogFlushInterval = DEFAULT_DEBUG_LOG_FLUSH_INTERVAL;

	/** The collection of allowed hosts for debug connection */
	String[] debugHostsAllowed = {DEFAULT_DEBUG_HOSTS_ALLOWED};


	//=========================================================================
	/**
	* Constructor
	*
	* @param config The servlet configuration data
	*/
	public ConcertoDebugSettings(ServletConfig config) throws ConcertoServletConfigurationException{
		/* The debug port */
		setScriptDebuggerPort(config.getInitParameter(DEBUG_PORT));

		/* The log filename */
		setScriptDebuggerLogFilename(config.getInitParameter(DEBUG_LOG_FILENAME));

		/* The log level */
		setScriptDebuggerLogLevel(config.getInitParameter(DEBUG_LOG_LEVEL));

		/* The flush interval */
		setScriptDebuggerLogFlushInterval(config.getInitParameter(DEBUG_LOG_FLUSH_INTERVAL));

		/* The allowed hosts */
		setScriptDebuggerHostsAllowed(separate(config.getInitParameter(DEBUG_HOSTS_ALLOWED),COMMA));
	}


	//=========================================================================
	/**
	* Add a host to the script debugger hosts allowed list.
	*
	* @param host The host to add
	*/
	public void addScriptDebuggerHostAllowed(String host) throws ConcertoServletConfigurationException{
		// A null host is ignored. A duplicate throws before anything is stored, so the list is
		// unchanged.
		if (host != null){
			// Create new array of greater size
			String[] temp = new String[this.debugHostsAllowed.length + 1];

			// Copy oldies to new guy
			for (int i = 0; i < this.debugHostsAllowed.length; i++){
				// Copy
				if (this.debugHostsAllowed[i].equals(host)){
					throw new ConcertoServletConfigurationException(HOST_EXISTS);
				}

				temp[i] = this.debugHostsAllowed[i];
			}

			// Add new one
			temp[temp.length -1] = host;

			// Set new guy
			setScriptDebuggerHostsAllowed(temp);
		}
	}


	//=========================================================================
	/**
	* Get the hosts allowed information.
	*
	* @return The hosts allowed
	*/
	public String[] getScriptDebuggerHostsAllowed(){
		return debugHostsAllowed;
	}


	//=========================================================================
	/**
	* Get the log filename.
	*
	* @return The log filename
	*/
	public String getScriptDebuggerLogFilename(){
		return debugLogFilename;
	}


	//=========================================================================
	/**
	* Get the log flush interval.
	*
	* @return The log flush interval
	*/
	public int getScriptDebuggerLogFlushInterval(){
		return debugLogFlushInterval;
	}


	//=========================================================================
	/**
	* Get the log level.
	*
	* @return The debug log level
	*/
	public int getScriptDebuggerLogLevel(){
		return debugLogLevel;
	}


	//=========================================================================
	/**
	* Get the port information.
	*
	* @return The port
	*/
	public int getScriptDebuggerPort(){
		return debugPort;
	}


	//=========================================================================
	/**
	* Check if this debug host is authorized to connect.
	*
	* @param clientHost The client address
	*
	* @return true if the host is allowed
	*         false otherwise
	*/
	public boolean isClientScriptDebugHostAllowed(String clientHost){
		try{
			// Check each entry
			for (int i = 0; i < debugHostsAllowed.length; i++){
				String authorizedHost;

				// Check for ip address
				if (debugHostsAllowed[i].matches("[0-9.*]+")){
					authorizedHost = debugHostsAllowed[i];
				} else{
					// An entry that fails to resolve ends the whole check with false, even if a
					// later entry would match.
					authorizedHost = InetAddress.getByName(debugHostsAllowed[i]).getHostAddress();
				}

				/* Check for * in the list */
				if (authorizedHost.indexOf("*") != -1){
					String[] stringHostOne = separate(authorizedHost,".");
					String[] stringHostTwo = separate(clientHost,".");

					// Iterate through parts
					boolean allowed = false;
					int x;

					// All four parts must be compared to match. A pattern of three parts, like
					// "192.168.*", stops at 3 and never matches.
					for (x = 0; x < 4 && x < stringHostOne.length && x < stringHostTwo.length; x++){
						if (!stringHostOne[x].equals(stringHostTwo[x]) &&
							!stringHostOne[x].equals("*")){
							// Forces the loop to end on a mismatch. The loop's increment then
							// takes x to 5, so the check below fails.
							x = 4;
						}
					}

					// Check loop status
					if (x == 4){
						// They matched!
						return (true);
					}
				} else if (authorizedHost.equals(clientHost)){
					// They match!
					return (true);
				}
			}
		} catch (UnknownHostException uhe){
			// failed => the user is not authorized.
		}

		// Keep on truckin'
		return (false);
	}

	/**
	 * Removing the only entry leaves an empty list, so no host may connect. An empty list cannot
	 * shrink and fails when the smaller array is made.
	 */
	public void removeScriptDebuggerHostAllowed(String host) throws ConcertoServletConfigurationException{
		// Create new array of smaller size
		String[] temp = new String[this.debugHostsAllowed.length - 1];

		// Copy oldies to new guy
		for (int i = 0, x = 0; i < this.debugHostsAllowed.length; i++){
			// Copy
			if (!this.debugHostsAllowed[i].equals(host)){
				// Every entry so far has been kept and the array is already full, so the host was
				// not in the list.
				if (x == temp.length){
					throw new ConcertoServletConfigurationException(HOST_EXISTS_NOT);
				}

				temp[x++] = this.debugHostsAllowed[i];
			}
		}

		setScriptDebuggerHostsAllowed(temp);
	}

	private String[] separate(
		String value,
		String delim
	){
		// Null or empty input gives null, which the hosts setter ignores. Tokens are trimmed and
		// empty ones dropped, so "a, ,b" gives "a" and "b".
		if (value != null && !"".equals(value)){
            StringTokenizer st = new StringTokenizer(value,delim);
            String[] retVal = new String[st.countTokens()];

            for (int i = 0; i < retVal.length; i++){
                retVal[i] = st.nextToken().trim();
            }

            return(retVal);
        }else{
        	return(null);
        }
    }

	/**
	 * Null is ignored. The array is stored as given, and later changes to it affect the check.
	 */
	public void setScriptDebuggerHostsAllowed(String[] hosts){
		if (hosts != null){
			this.debugHostsAllowed = hosts;
		}
	}


	//=========================================================================
	/**
	* Set the log filename.
	*
	* @param name The log filename
	*/
	public void setScriptDebuggerLogFilename(String name) throws ConcertoServletConfigurationException{
		// Null keeps the current name; an empty name is rejected.
		if (name != null){
			if ("".equals(name)){
				throw new ConcertoServletConfigurationException("Script debugger log filename cannot be empty.");
			} else{
				this.debugLogFilename = name;
			}
		}
	}


	//=========================================================================
	/**
	* Set the log flush interval value.
	*
	* @param time The flush interval
	*/
	public void setScriptDebuggerLogFlushInterval(int time) throws ConcertoServletConfigurationException{
		if (time >= MIN_FLUSH_INTERVAL && time <= MAX_FLUSH_INTERVAL){
			this.debugLogFlushInterval = time;
		} else{
			throw new ConcertoServletConfigurationException("Script debugger log flush interval [" +time+ "] not between min [" +MIN_FLUSH_INTERVAL+ "] and max [" +MAX_FLUSH_INTERVAL+ "]");
		}
	}


	//=========================================================================
	/**
	* Set the log flush interval.
	*
	* @param value The interval as a String
	*/
	public void setScriptDebuggerLogFlushInterval(String value) throws ConcertoServletConfigurationException{
		if (value != null){
			try{
				// Surrounding spaces make the parse fail. That failure is reported as a
				// configuration error.
				setScriptDebuggerLogFlushInterval(new Integer(value).intValue());
			} catch (NumberFormatException e){
				throw new ConcertoServletConfigurationException("Script debugger log flush time [" +value+ "] is not a number");
			}
		}
	}


	//=========================================================================
	/**
	* Set the log level value.
	*
	* @param level The log level
	*/
	public void setScriptDebuggerLogLevel(int level) throws ConcertoServletConfigurationException{
		if (level >= MIN_LOG_LEVEL && level <= MAX_LOG_LEVEL){
			this.debugLogLevel = level;
		} else{
			throw new ConcertoServletConfigurationException("Script debugger log level [" +level+ "] not between min [" +MIN_LOG_LEVEL+ "] and max [" +MAX_LOG_LEVEL+ "]");
		}
	}


	//=========================================================================
	/**
	* Set the log level value.
	*
	* @param value The log level as a String
	*/
	public void setScriptDebuggerLogLevel(String value) throws ConcertoServletConfigurationException{
		if (value != null){
			try{
				setScriptDebuggerLogLevel(new Integer(value).intValue());
			} catch (NumberFormatException e){
				throw new ConcertoServletConfigurationException("Script debugger log level [" +value+ "] is not a number");
			}
		}
	}


	//=========================================================================
	/**
	* Set the port.
	*
	* @param port The port to assign to this guy
	*/
	public void setScriptDebuggerPort(int port) throws ConcertoServletConfigurationException{
		if (port >= MIN_PORT && port <= MAX_PORT){
			this.debugPort = port;
		} else{
			throw new ConcertoServletConfigurationException("Script debugger port [" +port+ "] not between min [" +MIN_PORT+ "] and max [" +MAX_PORT+ "]");
		}
	}


	//=========================================================================
	/**
	* Overloaded set port.
	*
	* @param value The port as a String
	*/
	public void setScriptDebuggerPort(String value) throws ConcertoServletConfigurationException{
		if (value != null){
			try{
				// A value that is not a number becomes a configuration error. A value that parses
				// is still checked against 0 to 65535.
				setScriptDebuggerPort((new Integer(value)).intValue());
			} catch (NumberFormatException nfe){
				throw new ConcertoServletConfigurationException("Debug port [" +value+ "] is not a number");
			}
		}
	}
}
