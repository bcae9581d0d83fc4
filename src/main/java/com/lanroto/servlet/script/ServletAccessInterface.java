package com.lanroto.servlet.script;

/**
* This interface defines methods to interact with the expiry flag of ScriptServlet
*/

public interface ServletAccessInterface{

	/**
	* Gets whether or not this servlet is expired.
	* @return Whether or not this servlet is expired
	*/

	public boolean isExpired();

	/**
	* Sets whether or not this servlet is expired
	* @param expired whether or not this servlet is expired.
	*/

	public void setExpired(boolean expired);

}
