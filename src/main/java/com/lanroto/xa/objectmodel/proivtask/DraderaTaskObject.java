/*
 * Wraps one DraderaBusTask as a script object whose properties hold connection settings, input and
 * output parameters, an error message and report output. The constructor fills those properties
 * from up to ten positional arguments. The script then calls execute(), which copies the
 * properties into the task's properties and parameter table, runs the task and copies output
 * parameters back. While the task runs, this object is its report listener: reportDataStart,
 * receiveReportData and reportDataFinish gather byte blocks into one Vector per report. Each later
 * nextReport() call turns the next gathered report into reportOutput, either as one XML string or
 * as an array of rows, optionally split on a delimiter.
 */
package com.lanroto.xa.objectmodel.proivtask;

import com.dradera.proivbus.DraderaBusException;
import com.dradera.proivbus.DraderaBusProperties;
import com.dradera.proivbus.DraderaBusReportBlock;
import com.dradera.proivbus.DraderaBusReportListenerInterface;
import com.dradera.proivbus.DraderaBusTask;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.es.objectmodel.esobject.ObjectObject;
import com.lanroto.visitor.ResourceHogVisitableInterface;
import com.lanroto.visitor.ResourceHogVisitorInterface;
import com.lanroto.xa.ResourceTerminationInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DraderaTaskObject extends ESObjectFunctions implements DraderaBusReportListenerInterface, ResourceFreeInterface, ResourceHogVisitableInterface, ResourceTerminationInterface {
	
	private static String DISABLE_OUTPUT = "disableOutput";
		private static String COLLECT_REPORTS = "collectReports" ;
		private static String PARAMETERS = "parameters";
		private static String ERROR = "error";	
		private static String TASKNAME = "taskName";
		private static String DELIMITER_SPLIT = "delimiterSplit";
		private static String DELIMITER = "delimiter";
	
	private static String NOT_AVAILABLE = "Not available";
	private static String XML_PREFIX = "<?xml";
	
	/**
	 * Character code used as the split delimiter until vectorToArray converts the delimiter
	 * property; it equals commaChar in delimiterSpliter.
	 */
	private final static int DEFAULT_DELIMITER = 44;
		private final static String DEFAULT_PORT = "5432";
		private final static String DEFAULT_ENVIRONMENT = "";
		private final static String DEFAULT_SYS_PWD = "";
		private final static String DEFAULT_SYS_UID = "";
		private final static String DEFAULT_OPER_PWD = "";
		private final static String DEFAULT_OPER_ID = "";
		private final static String DEFAULT_CODIV = "";
		private final static String DEFAULT_MACHINE = "";
		private final static String DEFAULT_TASKNAME = "";		
		
	protected DraderaBusTask task;
	protected DraderaBusProperties taskProperties;
	
	/**
	 * Byte array blocks of the report currently being received; a new Vector is made at each
	 * reportDataStart while collecting.
	 */
	protected Vector reportRows;
	/**
	 * One Vector of blocks per finished report, in arrival order; it is replaced at each execute
	 * and read by nextReport with reportsIndex as its cursor.
	 */
	protected Vector reports;
	protected int reportsIndex;

	protected boolean disableOutput = false;

	protected boolean collectReports = false;
	protected boolean delimiterSplit = false;
	protected ESObject  error;
	/**
	 * Last converted delimiter; vectorToArray updates it only when delimiterSplit is true, so
	 * otherwise it keeps its previous value.
	 */
	protected int delimiter = DEFAULT_DELIMITER;

	

	/**
	 * Creates a DraderaTaskObject having a reference to the specified
	 * ContextInterface.
	 * 
	 * @param ci
	 *            The associated ContextInterface.
	 */
	public DraderaTaskObject(ESRunObject prototype, ESRunObject[] arguments, ContextInterface ci) {
		super("Task", prototype, ci);
		
		task = new DraderaBusTask();
		
		taskProperties = new DraderaBusProperties();
		
		// Scripts fill this object with input parameters before execute, and execute writes output
		// parameters back into it.
		ESObject parameters = new ObjectObject(ci.getPrototype("Object"), ci);		
		put(PARAMETERS,  parameters);

		// Positional arguments map as follows: 0 taskName, 1 machine, 2 coDiv, 3 operId, 4
		// operPassword, 5 systemPassword, 6 systemUserId, 7 environment, 8 port, 9 delimiter. A
		// missing or null argument gets the matching default, so a call with only a task name
		// leaves port at 5432.
		put(DELIMITER, arguments.length > 9  && arguments[9] != null && (arguments[9] instanceof ESRunObject) ? 
						arguments [9] : 
							new ESObject(delimiter, ci));	
	
		put("port", arguments.length > 8 && arguments[8] != null && (arguments[8] instanceof ESRunObject) ? 
				      arguments [8] : 
				    	  new ESObject(DEFAULT_PORT, ci));					
		
		put("environment", arguments.length > 7 && arguments[7] != null && (arguments[7] instanceof ESRunObject) ? 
			      arguments [7] : 
			    	  new ESObject(DEFAULT_ENVIRONMENT, ci));
		
		
		put("systemPassword", arguments.length > 6 && arguments[6] != null && (arguments[6] instanceof ESRunObject) ? 
				      arguments [6] : 
				    	  new ESObject(DEFAULT_SYS_PWD, ci));
		
		put("systemUserId", arguments.length > 5 && arguments[5] != null && (arguments[5] instanceof ESRunObject) ? 
			      arguments [5] : 
			    	  new ESObject(DEFAULT_SYS_UID, ci));	
		
		put("operPassword", arguments.length > 4 && arguments[4] != null && (arguments[4] instanceof ESRunObject) ? 
			      arguments [4] : 
			    	  new ESObject(DEFAULT_OPER_PWD, ci));				
		
		put("operId", arguments.length > 3 && arguments[3] != null && (arguments[3] instanceof ESRunObject) ? 
			      arguments [3] : 
			    	  new ESObject(DEFAULT_OPER_ID, ci));		
		
		put("coDiv", arguments.length > 2 && arguments[2] != null && (arguments[2] instanceof ESRunObject) ? 
			      arguments [2] : 
			    	  new ESObject(DEFAULT_CODIV, ci));			
		
		put("machine", arguments.length > 1 && arguments[1] != null && (arguments[1] instanceof ESRunObject) ? 
			      arguments [1] : 
			    	  new ESObject(DEFAULT_MACHINE, ci));	
		
		put(TASKNAME, arguments.length > 0 && arguments[0] != null && (arguments[0] instanceof ESRunObject) ? 
			      arguments [0] : 
			    	  new ESObject(DEFAULT_TASKNAME, ci));
		
		// Reports are collected by default and kept as whole rows unless the script sets
		// delimiterSplit to true.
		put(COLLECT_REPORTS, new ESObject(true, ci));
		put(DELIMITER_SPLIT, new ESObject(false, ci));
	}
	
	/**
	 * Visitor double dispatch: hands this object to the visitor and returns the visitor's string
	 * result.
	 */
	public String accept(ResourceHogVisitorInterface rhvi) {      
        return rhvi.visit(this);  
  }	
	

	
	/**
	 * Uses the numeric value of the delimiter property. When that converts to 0, it falls back to
	 * the first character of the string value, and an empty string leaves 0. For example, 59 gives
	 * 59, while a value converting to 0 whose string is "|;" gives the code of "|".
	 */
	private int delimiterConvert(ESRunObject delimiter) {
		int delimiterChar = (int) toNumber(delimiter);
		
		if (delimiterChar == 0) {
			String delimiterStr = ((ESObjectValueInterface)delimiter).stringValue();
			if (delimiterStr.length() > 0) {
				delimiterChar = delimiterStr.charAt(0);
			}
			
		}
			
		return delimiterChar;
}

	
	/**
	 * Splits one report row into an array of fields. Text between delimiters becomes a field, and
	 * a field opened by a quote at its start runs to the next quote that is not doubled. With
	 * delimiter 44, the row a,"b,c",d gives "a", "b c" and "d", the comma inside the quoted field
	 * becoming a space.
	 */
	private ESArrayAccessInterface delimiterSpliter(String outputRow, ContextInterface ci, int delimiter) {
	
		ESArrayAccessInterface rows = ci.newArray(1);
		
		final int EOL_CHAR = 10;
		final int EOR_CHAR = 13;
		
		boolean fieldStart = false;
		boolean checkNextCharQuote = false;
		boolean firstField = true;
		boolean fillOutFields = true;
		boolean isQuotation = false;
		
		int columnOffsetStart = 0;
		int columnOffsetEnd = 0;
		int row = 0;
		int rowPosition = 0;
		int quoteChar = 34;
		int spaceChar = 32;
		int commaChar = 44;
		int nextChar = -1;
		
		int escape = 0;
 
		rowPosition = outputRow.length();
		
		// every CR or LF after the first character shortens the scanned length
		for (int x = outputRow.length()-1; x > 0; x=x-1){
			char target = outputRow.charAt(x);
			if ((target == EOR_CHAR) || (target == EOL_CHAR))
				rowPosition=rowPosition-1;
		}
		
		int x;
		// Scanning stops rowPosition characters in, so for a,b followed by CR LF (length 5) only
		// a,b is read.
		for (x = 0; x < rowPosition; x=x+1) {
			
			
			isQuotation = false;
			
			char target = outputRow.charAt(x);
			
			if (target == quoteChar) {
				// Inside a quoted field, a doubled quote is stepped over as part of the text, and
				// both quote characters stay in the substring; any other quote closes the field.
				if (fieldStart == true) {
					
					if (x+1 < outputRow.length()) {
						nextChar = outputRow.charAt(x+1);
					}
						
					if (nextChar == quoteChar) {
						isQuotation = true;
						x=x+1;
					}
					else {
						// At the closing quote the field ends before the quote. Its commas turn
						// into spaces when fillOutFields is set, which holds for the first quoted
						// field and whenever a comma delimiter was seen inside the current quoted
						// field.
						columnOffsetEnd = x;
							
						if (fillOutFields == true) {
							rows.put(row, new ESObject(outputRow.substring(columnOffsetStart, columnOffsetEnd).replace((char) commaChar, (char) spaceChar), ci));							
							fillOutFields = false;
						}
						else {
							rows.put(row, new ESObject(outputRow.substring(columnOffsetStart, columnOffsetEnd), ci));							
						}	
						row = row + 1;
						// Skips the closing quote and the character after it, taken to be the
						// delimiter, so the next field begins two places on.
						columnOffsetStart = x+2;
						firstField = true;	
						fieldStart = false;
						isQuotation = true;
						x=x+1;
				}
					
			}
			else if ((firstField == true) && (escape==0)){
				// An opening quote counts only at the start of a field, and columnOffsetStart
				// moves past it; a quote later in a field is kept as text.
				fieldStart = true;
				columnOffsetStart = columnOffsetStart+1;
				firstField = false;
			}		
			} 
			else if ((target==delimiter) && (escape==0)) {
				
				// Delimiters inside a quoted field do not split it.
				if (fieldStart == false) {
					rows.put(row, new ESObject(outputRow.substring(columnOffsetStart, x), ci));					
					row = row+1;
					columnOffsetStart = x+1;
					firstField = true;
					fieldStart = false;
				}
				else {
					if (target == commaChar) {
						fillOutFields=true;
					}
				}
			
			}
			else {
				// Any other character means the field has begun, so a later quote is no longer an
				// opening quote.
				firstField = false;	
			}
			
			escape = 0;
		}
	
		// After the loop x equals rowPosition, and leftover text becomes the last field. A row
		// ending in a delimiter, or an empty row, gets a final empty field: "a," gives "a" and "".
		if ((columnOffsetStart < x) && (x <= outputRow.length())) {
			rows.put(row,  new ESObject(outputRow.substring(columnOffsetStart, x), ci));
		}
		else if (firstField == true) {
			rows.put(row,  new ESObject("", ci));
		}
	
		return rows;
	}

	
	

			
	/**
	 * Runs the task once and returns whether it ran. A DraderaBusException leaves its message in
	 * the error property and false as the result; a missing property gives a similar error
	 * message.
	 */
	final boolean execute(ContextInterface ci) {
		boolean       rc   = false;

		try {
			setupTaskProperties();			
	
			ESObject parameters = (ESObject)get(PARAMETERS);
			if (parameters != null) {
				// Inputs go to the task as strings. Array values become String arrays, with null
				// or undefined items passed as null, and every other value is passed as its string
				// value.
				Hashtable psHash = new Hashtable();				
				Enumeration fields = parameters.fields();
				while (fields.hasMoreElements()) {
					String name = (String)fields.nextElement();
					ESRunObject pvalue = parameters.get(name);
					
					if (pvalue instanceof ESArrayAccessInterface) {
						ESArrayAccessInterface pArray = (ESArrayAccessInterface)pvalue;
						int l = pArray.getLength();
						String[] sArray = new String[l];
						for (int i=0; i<l; i++) {
							ESRunObject item = pArray.get(i);
							if ((((ESObjectValueInterface)item).isNull()) || (((ESObjectValueInterface)item).isUndefined())) {
								sArray[i] = null;
							}
							else {
								sArray[i] = ((ESObjectValueInterface)item).stringValue();								
							}							
						}
						psHash.put(name, sArray);						
					}
					else {
						psHash.put(name, ((ESObjectValueInterface)pvalue).stringValue());
					}
				}
				task.setTaskInputParameters(psHash);
			}
			
			String taskName = toString(get(TASKNAME));
			task.setTaskName(taskName);
			
		// Reports from an earlier run are discarded, so nextReport starts again at the first
		// report of this run.
		reports = new Vector();
		reportsIndex = 0;
		reportRows = null;
		task.addReportListener(this);
		try {
			// The error property is cleared just before the task runs, so after a run it describes
			// only that run's failure.
			delete(ERROR);
			try {
				// Registered as a resource user only while execTask runs; the finally block
				// removes it whether or not the task throws.
				ci.addResourceUser(this);
				
				task.execTask();
				
				
			}
			finally {
				ci.removeResourceUser(this);
			}
			// The result becomes true as soon as execTask returns normally, before any outputs are
			// copied.
			rc = true;
			
	
			//extract outputs in the hashtable			
			Hashtable outputs = task.getTaskOutputParameters();
			// Outputs are merged into the parameters object, and string outputs become string
			// primitives. A String array reuses an existing array property, first copied into a
			// new array when it is shorter. An existing array of 5 with 3 outputs keeps items 3
			// and 4 from before. Null entries become undefined.
			if (outputs.size() > 0) {
				if (parameters == null) {
					parameters = new ESObject(ci);
					put(PARAMETERS, parameters);
				}
				Enumeration fields = outputs.keys();
				while (fields.hasMoreElements()) {
					String name = (String)fields.nextElement();
					Object  osvalue = outputs.get(name);
					ESRunObject pvalue;
					if (!(osvalue instanceof String)) {
						String[] vals = (String[])osvalue;
						// localGet is checked first, so a name that is not yet a property gets a
						// fresh array without get being called.
						ESRunObject old = parameters.localGet(name) == null ? null : parameters.get(name);
						if (old instanceof ESArrayAccessInterface) {
							if (((ESArrayAccessInterface)old).getLength() < vals.length) {
								ESArrayAccessInterface longer = ci.newArray(vals.length);
								for (int i=0; i<((ESArrayAccessInterface)old).getLength(); i++) {
									longer.put(i, ((ESArrayAccessInterface)old).get(i));
								}
								old = longer;
							}
							pvalue = old;
						}
						else {
							pvalue = ci.newArray(vals.length);
						}
						for (int i=0; i<vals.length; i++) {
							String val = vals[i];
							if (val==null) {
								((ESArrayAccessInterface)pvalue).put(i, ci.newUndefinedPrimitive());
							}
							else {
								((ESArrayAccessInterface)pvalue).put(i, ci.newStringPrimitive(val));
							}
						}
					}
					else {
						pvalue =ci.newStringPrimitive((String)osvalue);
					}
					parameters.put(name, pvalue);
				}
			}
		}
		catch(DraderaBusException prcex) {			
			put(ERROR, new ESObject("Execute error:- "+prcex.getMessage(), ci)); 
		}	
		}
		catch (NoSuchFieldException e) {
			
			put(ERROR, new ESObject("Execute error:- Could not access property "+ e.getMessage(), ci));
		
		}

		// This also runs after either caught exception, so this task's report callbacks stop
		// reaching this object once execute ends.
		task.removeReportListener(this);
		return rc;
	}
	
	/**
	 * Terminates the bus task; terminate() delegates here.
	 */
	public void freeResources() {
		if (task != null) {
			task.terminate();			
		}
	}
	
	
	
	public String getTaskName() {
	
		String taskName = null;
		if (task != null) {
			taskName = task.getTaskName();
		}
		// Falls back to "Not available" when there is no task or the task has no name.
		return (taskName != null ? taskName : NOT_AVAILABLE);
		
	}	
	
	/**
	 * Returns the report as one string when its text starts with "<?xml", and otherwise null, so
	 * that nextReport builds a row array. Rows are trimmed and joined only until five characters
	 * are gathered to check the prefix, but the returned string joins the untrimmed rows. Leading
	 * rows "  <?x" and "ml" thus pass the check. A report whose trimmed text never reaches five
	 * characters is still returned as a string, and an empty report gives null. Bytes are decoded
	 * with the platform default charset.
	 */
	private ESRunObject getXmlReportAsString(Vector rows, ContextInterface ci) {
		
		if (rows.size() > 0) {
			StringBuffer sb = new StringBuffer();
			boolean validated = false;
			String full = new String();
			for (int i=0; i<rows.size(); i++) {
				String data = new String(((byte[])rows.get(i)));
				if ((i == 0) || (validated == false)) {
					full += data.trim();
					if (full.length() >= XML_PREFIX.length()) {
						if (full.startsWith(XML_PREFIX)) {
							validated = true;
						}
						else {
							return null;
						}
					}
				}
				sb.append(data);				
			}
			
			return new ESObject(sb.toString(), ci);
		}
		return null;
	}	
	
	/**
	 * Advances a cursor over the reports gathered by the last execute, putting each into
	 * reportOutput. It returns false once all reports are consumed, leaving the last reportOutput
	 * in place.
	 */
	final boolean nextReport(ContextInterface ci) {
		if (reportsIndex < reports.size()) {
			Vector v = (Vector) reports.elementAt(reportsIndex);
			ESRunObject str;
			if ((str = getXmlReportAsString(v, ci)) != null) {
				put("reportOutput", str);				
			}
			else {
				put("reportOutput", vectorToArray(v, ci));
			}
			reportsIndex++;
			return true;
		}
		
		return false;		
	}
	
	/**
	 * Adds a property and marks it read-only, hidden from enumeration, undeletable and returned as
	 * a copy. The cast relies on localGet finding the ESProperty that super.put just created.
	 */
	protected void putBuiltIn(String name, ESRunObject value) {
		super.put(name, value);
		
		ESProperty property = (ESProperty) localGet(name);
		property.setReadOnly(true);
		property.setDontEnum(true);
		property.setDontDelete(true);
		property.setReturnCopy(true);
	}
	
	/**
	 * Called for each block of a report; blocks are kept only when reportDataStart found
	 * collectReports true.
	 */
	public void receiveReportData(DraderaBusReportBlock block) {
		byte[] data = block.getBlockData();
	
		// save incoming data to rows for later evaluation
			if (collectReports) {
				reportRows.addElement(data);
			}
		
	}
	
	/**
	 * Closes the current report by appending its block Vector to reports. dataStatus and hadError
	 * are not read, so a report that had an error is kept like any other.
	 */
	public void reportDataFinish(String dataStatus, boolean hadError) {

			if (collectReports) {
				if (reports == null) {
					reports = new Vector();
				}
				reports.addElement(reportRows);
			}
	}
	
	/**
	 * Reads the script's collectReports property at the start of each report, so a script can
	 * change it between runs. A null value turns collecting off, and a missing property keeps the
	 * previous setting.
	 */
	public void reportDataStart() {
		

		try {
			ESRunObject cValue = get(COLLECT_REPORTS);
			if (cValue != null) {
				collectReports = toBoolean(cValue);
			}
			
			else {
				collectReports = false;
			}
			
			if (collectReports) {
                reportRows = new Vector();
			}		
		}
		catch (NoSuchFieldException e) {
			
		}
	
	}

	/**
	 * Sets up the script environment variables with built-in functions, or
	 * classes.
	 */
	protected void scriptFunctions() {
		// execute() and nextReport() are the script-visible methods, and each wraps its Java
		// boolean result in an ESObject.
		putBuiltIn("execute", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] arguments, ContextInterface ci) {
				return new ESObject(execute(ci), ci);
			}
		});
		
		putBuiltIn("nextReport", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] arguments, ContextInterface ci) {
				return new ESObject(nextReport(ci), ci);
			}
		});
		
	}
	
	
	/**
	 * Copies connection settings from script properties to the task, skipping values that are not
	 * ESObjectValueInterface. A missing port is tolerated by its own try, but any other missing
	 * property exits before setTaskProperties is called. taskProperties is shared across runs, so
	 * a value set once stays for later runs unless it is overwritten.
	 */
	private void setupTaskProperties() {

		try {
			ESRunObject machine = get("machine");
			if (machine instanceof ESObjectValueInterface) {
				taskProperties.put("machine", ((ESObjectValueInterface)machine).stringValue());				
			}
			
			ESRunObject sysuid = get("systemUserId");
			if (sysuid instanceof ESObjectValueInterface) {
				taskProperties.put("systemUserId", ((ESObjectValueInterface)sysuid).stringValue());				
			}
						
			ESRunObject syspassword = get("systemPassword");
			if (syspassword instanceof ESObjectValueInterface) {
				taskProperties.put("systemPassword", ((ESObjectValueInterface)syspassword).stringValue());				
			}
			
			ESRunObject codiv = get("coDiv");
			if (codiv instanceof ESObjectValueInterface) {
				taskProperties.put("coDiv", ((ESObjectValueInterface)codiv).stringValue());				
			}

			ESRunObject environment = get("environment");
			if (environment instanceof ESObjectValueInterface) {
				taskProperties.put("environment", ((ESObjectValueInterface)environment).stringValue());				
			}
			
			ESRunObject operId = get("operId");
			if (operId instanceof ESObjectValueInterface) {
				taskProperties.put("operId", ((ESObjectValueInterface)operId).stringValue());				
			}
			
			ESRunObject operPassword = get("operPassword");
			if (operPassword instanceof ESObjectValueInterface) {
				taskProperties.put("operPassword", ((ESObjectValueInterface)operPassword).stringValue());				
			}
			
			try {
				ESRunObject port = get("port");
				if (port instanceof ESObjectValueInterface) {
					taskProperties.put("port", ((ESObjectValueInterface)port).stringValue());				
				}
			}
			
			catch (NoSuchFieldException e) {
			}
			
			task.setTaskProperties(taskProperties);
			
		}
		catch (NoSuchFieldException e) { }
	}

	public void terminate() {
		freeResources();
		
	}

	
	/**
	 * Builds one array element per block: either the decoded row string or, with delimiterSplit
	 * true, a nested field array from delimiterSpliter. The delimiter property is converted once
	 * per call, not once per row. A missing property gives an empty array.
	 */
	private ESArrayAccessInterface vectorToArray(Vector v, ContextInterface ci) {
	
		try {
			ESArrayAccessInterface rows = ci.newArray(v.size());
			
			boolean delimiterFlag = toBoolean(get(DELIMITER_SPLIT));
			
			if (delimiterFlag == true) {
				delimiter = delimiterConvert(get(DELIMITER));
			}
			
			for (int i = 0; i < v.size(); i++) {
				String data = new String((byte[]) v.elementAt(i));
				
				if (delimiterFlag == true) {					
					rows.put(i, delimiterSpliter(data, ci, delimiter));
				}
				else {
					rows.put(i, new ESObject(data, ci));
				}
			}
			
			return rows;
		}
		catch (NoSuchFieldException e) {
			return ci.newArray(0);
		}
	}
	
	
}
