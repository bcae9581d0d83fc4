package com.lanroto.xa.objectmodel.support.xml.xpathSupport;

/**
 * XPathParseException
 * simple XPath parse exception class for handling the parse of an xpath.
 *
 */
public class XPathParseException extends Exception
{
	/**
	 * A checked exception that Parse throws for every failure, carrying the parser's message.
	 */
	public XPathParseException(String message)
	{
		super(message);
	}
}
