package com.dradera.utils.general;

import java.io.IOException;
import java.io.Writer;

/**Class with static normalization functions for XML.*/

public class XMLNormalizer {

	/**Escaped form of &gt;.*/

	private final static char[] gtChars = {'&','g','t',';'};
	/**Escaped form of &lt;.*/
	private final static char[] ltChars = {'&','l','t',';'};
	/**Escaped form of &amp;.*/
	private final static char[] ampChars = {'&','a','m','p',';'};
	/**Escaped form of an apostrophe.*/
	private final static char[] aposChars = {'&','a','p','o','s',';'};
	/**Escaped form of a double quote.*/
	private final static char[] quotChars = {'&','q','u','o','t',';'};


/**Returns the XML equivalent for a single character.
@param inputChar The character to be normalized.
@return Single element array with the element or the normalized character.*/

public static char[] NormalizeChar(char inputChar){
	// The escape arrays are shared and returned as is. Callers must not modify them, or every
	// later call is affected.
	switch(inputChar){
		case '<':return ltChars;
		case '>':return gtChars;
		case '&':return ampChars;
		case '\'':return aposChars;
		case '"':return quotChars;
		// A plain character gets a new one-element array on every call.
		default: return new char[] {inputChar};
	}
}

/**Returns the XML equivalent for a single character of character data; quotes are kept as they are.
@param inputChar The character to be normalized.
@return Single element array with the element or the normalized character.*/

public static char[] NormalizePCChar(char inputChar){
	// Quotes pass through unchanged. This suits element text, not attribute values quoted with the
	// same character.
	switch(inputChar){
		case '<':return ltChars;
		case '>':return gtChars;
		case '&':return ampChars;
			default: return new char[] {inputChar};
	}
}

/**Normalizes all characters in a string, and writes it to a Writer.*/

public static void NormalizePCString(String str, Writer wr) throws IOException{
	// A null string writes nothing.
	if(str == null)
		return;
	for(int n = 0; n < str.length(); n++)
		wr.write(NormalizePCChar(str.charAt(n)));
}

/**Normalizes all characters in a string, and writes it to the target string buffer.*/

public static void NormalizePCString(String str, StringBuffer sb){
	if(str == null)
		return;
	for(int n = 0; n < str.length(); n++)
		sb.append(NormalizePCChar(str.charAt(n)));
}

/**Normalizes all characters in a string, and returns the normalized string.*/

public static String NormalizeString(String str){
	// Unlike the other overloads, a null str fails here at str.length(). Escapes can be up to six
	// chars long, so the buffer may still grow. For example, "a<b" gives "a&lt;b".
	StringBuffer sb = new StringBuffer(str.length()*2);
	NormalizeString(str, sb);
	return sb.toString();
}

/**Normalizes all characters in a string, and writes it to a Writer.
@param str String to be normalized.
@param wr Writer the normalized string is written to.*/

public static void NormalizeString(String str, Writer wr) throws IOException{
	if(str == null)
		return;
	for(int n = 0; n < str.length(); n++)
		wr.write(NormalizeChar(str.charAt(n)));
}

/**Normalizes all characters in a string, and writes it to the target string buffer.
@param str String to be normalized.
@param sb StringBuffer to append the normalized string to.*/

public static void NormalizeString(String str, StringBuffer sb){
	if(str == null)
		return;
	for(int n = 0; n < str.length(); n++)
		sb.append(NormalizeChar(str.charAt(n)));
}

/**
 * Prints the two samples once, then the milliseconds taken for 100000 rounds.
 */
public static void main(String[] args){
	String test = "reporttype3.location = 'http://'+waServer.serverName+request.scriptName+'/waReportManager/reports/WebAccess_PieChart.html';";
	String test1 = "datasource.location = </> + datasource.location+'environment='+datasource.draderaSystemEnvironment+'&';";
	System.out.println(NormalizeString(test));
	System.out.println(NormalizeString(test1));
	long startTime;
	long endTime;
	startTime = System.currentTimeMillis();
	for(int n = 0; n < 100000; n++){
		NormalizeString(test);
		NormalizeString(test1);
	}
	endTime = System.currentTimeMillis();
	System.out.println("Diff:" + (endTime-startTime));
}
}
