package com.lanroto.servlet.script;

/**
* This interface defines the methods required to interact with the 
* HttpServletResponse object of ScriptServlet
*/

public interface ScriptResponseInterface{

	/**
	* Gets whether or not the response is in 
	* Binary mode.
	* @return True if the response is in binary mode
	*/

	public boolean getBinaryMode();

	/**
	* Sets whether or not the response is in 
	* Binary mode.
	* @return The original state of binary mode
	*/

	public boolean setBinaryMode();

}
