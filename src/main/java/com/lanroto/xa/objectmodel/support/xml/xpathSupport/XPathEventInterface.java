package com.lanroto.xa.objectmodel.support.xml.xpathSupport;

/**
 * xpath event interface
 *
 */
public interface XPathEventInterface
{
	/**
	 * event raised when the end of a matched block has occurred.
	 */
	void endOfMatchFound();

	/**
	 * event raised when the end of a start match has occurred.
	 */
	void endOfStartMatch();

	/**
	 * event raised when a match is found.
	 */
	void matchFound();

	/**
	 * event raised when a start match has begun.
	 */
	void startMatch();
}
