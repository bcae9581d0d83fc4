package com.dradera.utils.general;

import com.lanroto.utils.international.Messages;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**Contains utility functions to handle and process paths of operating system files.*/

public class PathHandler{
	
	/** Separator between the elements of a virtual path. */
	public static final String DIR_SEPARATOR = "/";
	/**
	  * DIR_SEPARATOR as a char. 
	  */
	public static final char DIR_SEPARATOR_CHAR = '/';
	/**
	  * Name used to look up the messages of this class. 
	  */
	public static final String CLASS_NAME = "com.dradera.utils.general.PathHandler";
	/**
	  * String appearing before the root of the system (like "C:") in an operating system file path. 
	  */
	public static final String OS_ROOT_INDICATOR = "//"; 
	  
/**
  * Interprets a path, same as InterpretPath(pathString, currentPath, prefix, false).
  * @param pathString the path to interpret.
  * @param currentPath The directory (separated by File.separator) that a relative path is resolved against.
  * @param prefix Prefix to add if the path is not absolute.
  * @return The interpreted path.
  * @throws SecurityException If ".." moves above the root.
 */
public static String InterpretPath(String pathString, String currentPath, String prefix) throws SecurityException{
 return InterpretPath(pathString, currentPath, prefix, false);
}
/**
  * Interprets a path. A path starting with OS_ROOT_INDICATOR is absolute; a path starting with DIR_SEPARATOR
  * is taken from the root; any other path is resolved against currentPath. ".." elements move up one directory.
  * @param pathString the path to interpret.
  * @param currentPath The directory (separated by File.separator) that a relative path is resolved against.
  * @param prefix Prefix to add if the path is relative (not absolute).
  * @param absoluteOnly If true, absolute paths are refused, and a result that does not start with the prefix
  * is replaced by the original path.
  * @return The interpreted path.
  * @throws SecurityException If the path is not allowed, or ".." moves above the root.
 */
public static String InterpretPath(String pathString, String currentPath, String prefix, boolean absoluteOnly) throws SecurityException{
		
	boolean isAbsolute = false;
	boolean isWindows = false;
	// Used only to build the exception messages.
	Messages messages = new Messages();
	//First step - interpret the path.
	int k;
	
	Vector tempPathVector = new Vector();
	String templateString;
	String templateToken; 		//token to use for individual path element - without path devider.
	StringTokenizer stok;
		
	StringBuffer newPath = new StringBuffer();			//The path being built up in the end.
		
	//Check if the path is absolute (starting with "//").
	if(pathString.startsWith(OS_ROOT_INDICATOR)){
		if(absoluteOnly) throw new SecurityException(messages.getMessage(CLASS_NAME, "InterpretPath.illegalAccess")); 
		templateString = pathString.substring(pathString.indexOf(OS_ROOT_INDICATOR) + OS_ROOT_INDICATOR.length(), pathString.length());
		if(templateString.startsWith(DIR_SEPARATOR))
			isWindows = true;		//If the path has a following / behind the // then Winows
		else isWindows = false;
		isAbsolute = true;
	}else{	//A relative path starts from the current path.
		isAbsolute = false;
		// A path starting with "/" ignores currentPath and starts from the root below the prefix.
		if(!pathString.startsWith(DIR_SEPARATOR) && currentPath != null){
			StringTokenizer st = new StringTokenizer(currentPath, File.separator);
			while(st.hasMoreTokens()){
				tempPathVector.addElement(st.nextToken());
			}
		}
		templateString = pathString;
	}
				
	//Breakdown the path into temp_path_vector
	stok =  new StringTokenizer(templateString, DIR_SEPARATOR);
	// StringTokenizer drops empty elements, so "a//b" gives a and b. A "." element is kept as it
	// is.
	while(stok.hasMoreTokens()){
		templateToken = stok.nextToken();
		// ".." can also remove elements taken from currentPath. Going above the first element
		// throws.
		if(templateToken.equals("..")){	
			if(tempPathVector.size() > 0)	//Dot dot means move up one directory.
				tempPathVector.removeElementAt(tempPathVector.size()-1);
			else throw new SecurityException(messages.getMessage(CLASS_NAME, "InterpretPath.illegalAccess"));
		}else
			tempPathVector.addElement(templateToken);
	}	//end while tokens present
			
	//Start building up the newpath for the interpreted path. 
	//Machine type (Windows or Unix/Linux)
	if(!isWindows && !isAbsolute && prefix != null)
		newPath.append(prefix);
	// For example, with separator "/", the path "a/../b", currentPath "/home/u" and prefix "/root"
	// give "/root/home/u/b".
	for(k = 0; k < tempPathVector.size(); k++){
		templateToken = (String) tempPathVector.elementAt(k);
		if(k == 0 && isAbsolute && !isWindows){
			newPath.append(templateToken);		//The first element of an absolute path gets no leading separator.
		}else
			newPath.append(File.separator + templateToken);
	}	//end interpreting the path.
	String returnString = newPath.toString();
	// prefix must not be null when absoluteOnly is true.
	if(absoluteOnly && returnString.indexOf(prefix) != 0)
		returnString = pathString;
	return returnString;
}	//end of interpret path

}
