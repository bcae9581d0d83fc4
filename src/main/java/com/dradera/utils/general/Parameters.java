package com.dradera.utils.general;

import com.dradera.utils.passert.Assert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**Handles configuration parameters read from properties files.*/

public class Parameters{

	protected static final String DEFAULT_SAVE_HEADER =	"# Saved Parameters\r\n\r\n";

	/**
	 * The configuration file containing the parameters.
	 */
	protected String cfgFile = "";
	/**
	 * The path to the configuration file.
	 */

	protected String cfgFilePath = "";

	/**
	 * The Properties object containing the parameters as strings as read from the properties file. 
	 */
	protected Properties properties;
	/**
	 * The header to use when saving a properties file. 
	 */
	protected String saveHeader = DEFAULT_SAVE_HEADER;
	
	/**
	 * The parameters, by name. 
	 */
	protected Hashtable table = new Hashtable();

	
/**Constructor using default objects.*/
public Parameters(){
	// Runs before any file is read, so values from a file override defaults put in
	// setupDefaultValues.
	setupDefaultValues();
}

	/**
	 * Constructor using file and path.
	 * @param file The file and path to read properties from. If null an IOException is thrown. 
	 * @param inClassPath True if the file should be looked for in the class path.
	 */
	public Parameters(String file, boolean inClassPath) throws IOException  {
		this();
		// A null name is reported as an IOException rather than a NullPointerException.
		if (file == null) throw new IOException("File not found");
		cfgFile = file;
		// file with properties. The defaults can be overridden with values in this file.
		cfgFilePath = createProperties(file, inClassPath);
		collectParameters();		//Derive the common parameters from the properties object.
	}

	
/**Constructor using properties file.
@param propertiesFile This properties will be used as the parameters, overriding any prior parameters.*/

public Parameters(Properties propertiesFile){
	this();
	// A null argument fails in collectParameters. Keys already in table that are not in these
	// properties are kept.
	properties = propertiesFile;
	collectParameters();
}

/**Returns the first character of the value of a parameter.
@param key Identifier of the parameter.
@return First character of the value, or a blank if the value is empty.*/

public char charValueOf(String key){
	String val = get(key);
	// get never returns null, so both a missing key and an empty value give ' '.
	if(val.length() < 1)
		return ' ';
	else return val.charAt(0);
}

/**Derives these objects from the properties file object.*/

public void collectParameters(){
	String key;
	String val;
	
	// propertyNames and getProperty also include the defaults of the Properties object.
	Enumeration keys = properties.propertyNames();
	while (keys.hasMoreElements()) {
		key = (String) keys.nextElement();
		val = properties.getProperty(key);
		if (val != null) put(key, val);
	}//end while more elements
}

/**
 * Creates a properties object with properties read from the propertyFile.
 * @param file Name of properties file to read properties from.
 * @param  inClassPath, if the file is in the "class path", it will searched by using the class path.
 * @return The path of the property file that was read.
 */
public String createProperties(String file, boolean inClassPath) throws IOException {
	
	String returnPath = file;
	
	// Class path entries are tried in order, and the first readable file wins.
	if (inClassPath) {
	
		String classPath = System.getProperties().getProperty("java.class.path");
	
		//turn the path into seperate parts seperated by path seperrators
		StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
	
		String currentFile = null;
		File currentFileFile;
	
		FileInputStream propertiesInput = null;
		//for every path
		while (st.hasMoreTokens())
		{
			// The name is appended to each entry as a plain file path, so only entries that are
			// directories can match.
			currentFile = st.nextToken() + File.separator + file;
			//test the file
			currentFileFile = new File(currentFile);
			if (currentFileFile.canRead())
			{
				//if found get the file;
				propertiesInput = new FileInputStream(currentFileFile);
				//and read the properties
				properties = new Properties();
				properties.load(propertiesInput);		
				propertiesInput.close();
				return currentFile;
			}
		}
		// Reached when no class path entry holds a readable file.
		throw new FileNotFoundException(file);
	}
	else {
		properties = new Properties();
		FileInputStream propertiesInput = new FileInputStream(file);
		properties.load(propertiesInput);
		propertiesInput.close();
		return returnPath;
	}
}//end CreateProperties

/**
 * Get's the chosen property's values as string.
 * @param	key The key for which the string should be retrieved.
 * @return Property value as a string, or empty string if the property was not found.
 */
public String get(String key){
	// Never returns null, so callers can use the result directly.
	if (key == null) return "";
	String val = (String)table.get(key);
	if (val == null) return "";
	else return val;
}

/**Returns the cfgFile property.
@return String Name of the configuration file.
*/

public String getCfgFile(){
	if(cfgFile != null)
		return cfgFile;
	else return "";
}

/**Returns the cfgFilePath property.
@return String The name of the path to the configuration file.
*/

public String getCfgFilePath(){
	if(cfgFilePath != null)
		return cfgFilePath;
	else return "";
}

/**Gets the chosen property's values as array of char.
@param key The key for which a char array should be retrieved.
@return Array of char containing the list of values, the component seperator used is , (comma).*/

public char[] getCharArray(String key){
	String list = get(key);
	if(list == null)				//If no parameter return empty array.
		return new char[0];
	// StringTokenizer drops empty tokens and does not trim them. For example, "a,,b" gives 2
	// elements, and "a, b" gives ' ' as the second char.
	StringTokenizer st = new StringTokenizer(list,",");
	String token;
	char[] ar = new char[st.countTokens()];
	int n = 0;
	while(st.hasMoreTokens()){
		token = st.nextToken();
		char chr;
		if(token.length() > 0)
			chr = token.charAt(0);
		else chr = ' ';
		ar[n++] = chr;
	}	//End while there are more tokens.	
	return ar;
}	//end of getCharArray

/**returns the properties that the original object was constructed with.
Note that parameters may have been added using the Put function, which do not appear in the original properties.
@return Properties The properties read from the properties file.*/
public Properties getProperties(){
	// Null when built with the default constructor and no properties were set.
	return properties;
}

/**Gets the chosen property's values as array of String.
@param key The key for which an array should be retrieved.
@return Array of String with the values, the components seperator used is , (comma).*/

public String[] getStringArray(String key){
	String list = get(key);
	if(list == null)				//If no parameter return empty array.
		return new String[0];
	// Tokens keep their spaces, so "x, y" gives "x" and " y". An empty value gives an empty array.
	StringTokenizer st = new StringTokenizer(list,",");
	String[] ar = new String[st.countTokens()];
	int n = 0;
	while(st.hasMoreTokens()){
		ar[n++] = st.nextToken();
	}	//End while there are more tokens.	
	return ar;
}	//end of getStringArray

/**Returns the entire table member.*/
public Hashtable getTable(){
	// Returns the live table, not a copy. Changes to it change this object.
	return table;
}

/**
 * A missing, non-numeric, space-padded or out-of-range value gives 0. For example, " 12" gives 0.
 */
public int intValueOf(String key){
	int ret = 0;
	try{
		ret = Integer.parseInt(get(key));
	}catch(NumberFormatException e){
		ret = 0;
	}
	return ret;
}	//end of IntValueOf

/**
 * If the chosen property's value is "true" or "yes" (ignoring case) it will return true.
 * @param	key Parameter Name of the parameter to checked.
 * @return Boolean value containing true if the value is "true" or "yes", false on anything else. 
 */
public boolean is(String key)
{
	String temp = get(key);
	// The match is exact apart from case. "YES" is true, but " yes" is false.
	return (temp != null && (temp.toLowerCase().equalsIgnoreCase("true") || temp.toLowerCase().equalsIgnoreCase("yes")) );
}

/**Returns the value of a parmeter as a long value.
@param key Key/identifier of the parameter.*/
public long longValueOf(String key){
	// Same rules as intValueOf: any value that cannot be parsed gives 0.
	long ret = 0;
	try{
		ret = Long.parseLong(get(key));
	}catch(NumberFormatException e){
		ret = 0;
	}
	return ret;
}	//end of longValueOf

public static void main(String[] args){
	testRun();
}

/**
 * Puts a parameter (name and value) into the hashtable of Parameters.
 * @param	key Indentifier of the parameter to be put.
 * @param	value Value of the parameter.
 */
public void put(String key, String value){
	// A null key is ignored. A null value is stored as "" because Hashtable cannot hold null.
	if (key == null) return;
	if (value == null) value = "";
	table.put(key, value);
}

/**Writes the properties to a file.
@param filePath Name of the file to store the properties in.
*/

public void saveProperties(String filePath) throws IOException{
	// Writes the properties object, so values added only with put are not saved.
	FileOutputStream fos = new FileOutputStream(filePath);
	properties.store(fos, saveHeader);
	fos.close();
}	//end of savePropertiesFile

/**Sets the configuration file needed in the configuration.
@param cfgFile Name of the file with the configuration.
*/
public void setCfgFile(String cfgFile){
	this.cfgFile = cfgFile;
}

/**Sets the path to the configuration file.
@param cfgFilePath Path of the configuration file.
*/
public void setCfgFilePath(String cfgFilePath){
	this.cfgFilePath = cfgFilePath;
}

/**Assigns a properties object that should be used by the container.
@param propertiesFile The properties to use.
*/

public void setProperties(Properties propertiesFile){
	properties = propertiesFile;
}

/**Assigns a table to the object. This table should be properly constructed with
values.
@param table A hashtable with all parameters.
*/

public void setTable(Hashtable table){
	// get casts every value to String, so the table must hold String values only.
	this.table = table;
}

/**
 * Empty by default. Called from every constructor, before any file is read.
 */
public void setupDefaultValues(){
}	//end of setup

/**Test function for this class.*/
private void testClass(){
	put("testName1", "1testValue,2testValue,3testValue");
	Assert.Error("1testValue,2testValue,3testValue", get("testName1"), TEST_CLASS, TEST_METHOD, "test get: ");
	Assert.Error("2testValue", getStringArray("testName1")[1], TEST_CLASS, TEST_METHOD, "test getStringArray: ");
	Assert.Error('3', getCharArray("testName1")[2], TEST_CLASS, TEST_METHOD, "test getCharArray: ");
	put("testName2", "1234");
	Assert.Error(1234, intValueOf("testName2"), TEST_CLASS, TEST_METHOD, "test intValueOf: ");
	Assert.Error(1234L, longValueOf("testName2"), TEST_CLASS, TEST_METHOD, "test longValueOf: ");
	put("testName3", "true");
	Assert.Error(true, is("testName3"), TEST_CLASS, TEST_METHOD, "test is: ");
}

/**Runs the test cases of this class.*/
public static void testRun(){
	Assert.SetPrintCondition(1);
	new Parameters().testClass();
}

private static final String TEST_CLASS = "com.dradera.utils.general.Parameters";
private static final String TEST_METHOD = "testRun";

private static final String TEST_NAME1 = "testName1";
private static final String TEST_VALUE1 = "1testValue,2testValue,3testValue";
private static final String TEST_RESULT1 = "1testValue,2testValue,3testValue";
private static final String TEST_RESULT2 = "2testValue";
private static final char TEST_RESULT3 = '3';
private static final String TEST_NAME2 = "testName2";
private static final String TEST_VALUE2 = "1234";
private static final int TEST_RESULT4 = 1234;
private static final long TEST_RESULT5 = 1234;
private static final String TEST_NAME3 = "testName3";
private static final String TEST_VALUE3 = "true";
private static final boolean TEST_RESULT6 = true;
}
