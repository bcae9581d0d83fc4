package com.lanroto.xa.objectmodel.support.xml.xpathSupport;

/**
 * XPathParseError
 * simple XPathParseError class for handling parse errors
 * with the xpath parser
 *
 */
public class XPathParseError extends Error
{
	/**
	 * Being an Error, it needs no throws clause; Parse converts it into XPathParseException.
	 */
	public XPathParseError(String message)
	{
		super(message);
	}
}
