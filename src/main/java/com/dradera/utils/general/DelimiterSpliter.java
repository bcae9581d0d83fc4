package com.dradera.utils.general;

import java.util.Vector;

/**
  * Delimiter spliter function.
  * Splits a row/line on a given delimiter character. A field that
  * starts with a double quote is kept together up to its closing
  * quote, so delimiters inside quoted text do not split it. Inside
  * quoted text two double quotes in a row stand for one quote.
  */

public class DelimiterSpliter{
	
/**
  * Main split function.
  *
  * @param  fullString text to split into fields.
  * @param  delimiter delimiter in delimited string.
  * @return Vector of fields from split, no numbers/types formatting.
  */
static public Vector Split(String fullString, char delimiter) {
	// Fields come back as raw substrings. A quoted field keeps its quotes, and doubled quotes are
	// left doubled.
	Vector	returnVector = new Vector();
	char a;
	boolean escapedChar = false;
	final char newline = '\n';
	final char carriageReturn = '\r';
	final char doubleQuote = '\"';
	final char singleQuote = '\'';
	// True while outside a quoted field. A delimiter splits only while this is true.
	boolean spliter = true;
	int cellStart = 1;
	int i;
	boolean foundDel = false;
	int cellBegin = 0;
	int iterations = 0;
	int tempInt = -1;
	String tempString = new String();
	char delKoma = delimiter;
	// Start index of the field being collected.
	int lastNonEscapedDel = 0;
	for (i = 0; i < fullString.length(); i++) {
		escapedChar = false;
		a = fullString.charAt(i);
		// A quote only opens a quoted field at the start of a cell
		if (a == doubleQuote){
			if (spliter){
				if 
				 (
					!escapedChar 
					&& cellStart != 0
				 )
				{
					spliter = false;
					cellStart = 0;
				}  
			}
			else{
				if(i+1 < fullString.length())
					tempInt = fullString.charAt(i+1);
				// For a doubled quote, the second quote is skipped so it does not close the field.
				// Both quotes stay in the field text.
				if(tempInt == doubleQuote){
					i++;
					escapedChar = true;
				}
				else{
					if(tempInt == delKoma)
						foundDel = true;
					if(lastNonEscapedDel > 1){
						tempInt = fullString.charAt(lastNonEscapedDel-2);
						if(tempInt == delKoma)
						foundDel = true;
					}
					if(foundDel){
						spliter = true;
						cellStart = 1;
						// For example, in "\"123\",456" this gives the field "\"123\"".
						tempString = fullString.substring(lastNonEscapedDel, i+1);// +1 to include quote
						returnVector.addElement(tempString);
						iterations++;
						// i+2 jumps past the closing quote and the delimiter. The i++ below,
						// together with the loop step, skips the delimiter.
						lastNonEscapedDel = i+2; // +2 to strip off koma inlcuding quote
						foundDel = false;
						i++;
						escapedChar = true;
					}
					
				}
				
			}
		}
		else{
			if (a == delKoma){
				if (!escapedChar){
					if (spliter){
						// A field may be empty. For example, "a,,b" gives "a", "", "b".
						tempString = fullString.substring(lastNonEscapedDel, i);
						returnVector.addElement(tempString);
						iterations++;
						lastNonEscapedDel = i+1; //+1 to strip off koma
						cellStart = 1;
					}
				}
				else{
					cellStart = 0;
				}
			}
			else 
				cellStart = 0;
		}
	}
	// The last field is added only when it is not empty. So "a," gives just "a", and "" gives an
	// empty Vector.
	if (lastNonEscapedDel < i && i <= fullString.length()){
		tempString = fullString.substring(lastNonEscapedDel, i);
		returnVector.addElement(tempString);
	}
	return returnVector;
}

public static void main(String args[]){
	runtest();
}
/**
 * Prints each count next to the expected count. Nothing is checked automatically.
 */
public static void runtest(){	
	String quoteComma = "\"123\",456,789,\"9,12\"";
	String noQuoteComma = "1,2,3,4,5,6";
	String quoteSpace = "testing something \"this should be a whole cell\"";
	String noQuoteSpace = "testing something single words";
	String quoteTab = "12\t34\t56\t\"7\t8\"";
	String noQuoteTab = "12\t34\t56\t7\t8";
	String quoteUnder = "12_34_56_\"7_8\"";
	String noQuoteUnder = "12_34_56_7_8";
	System.out.println("quoted");
	Vector v;
	v = Split(quoteComma,',');
	System.out.println("quoted comma split by ," + v + " number of elements = " + v.size() + " expected result = 4");
	v = Split(quoteSpace,' ');
	System.out.println("quoted space split by ' '" + v + " number of elements = " + v.size() + " expected result = 3");
	v = Split(quoteTab,'\t');
	System.out.println("quoted tabs split by \\t" + v + " number of elements = " + v.size() + " expected result = 4");
	v = Split(quoteUnder,'_');
	System.out.println("quoted under split by _" + v + " number of elements = " + v.size() + " expected result = 4");
	v = Split(quoteComma,'_');
	System.out.println("quoted comma split by _" + v + " number of elements = " + v.size() + " expected result = 1");
	v = Split(noQuoteComma,',');
	System.out.println("unquoted comma split by ," + v + " number of elements = " + v.size() + " expected result = 6");
	v = Split(noQuoteSpace,' ');
	System.out.println("unquoted space split by ' '" + v + " number of elements = " + v.size() + " expected result = 4");
	v = Split(noQuoteTab,'\t');
	System.out.println("unquoted tabs split by \\t" + v + " number of elements = " + v.size() + " expected result = 5");
	v = Split(noQuoteUnder,'_');
	System.out.println("unquoted under split by _" + v + " number of elements = " + v.size() + " expected result = 5");
	v = Split(noQuoteComma,'_');
	System.out.println("unquoted comma split by _" + v + " number of elements = " + v.size() + " expected result = 1");
}
}
