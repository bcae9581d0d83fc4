/*
 * Declares toXML, which renders state as length-bounded XML.
 */
package com.lanroto.debug;

public interface XMLGenerationInterface
{
	public String toXML(boolean html, int maxLength);
}
