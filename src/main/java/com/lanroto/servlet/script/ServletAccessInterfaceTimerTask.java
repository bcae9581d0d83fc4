package com.lanroto.servlet.script;

import java.util.TimerTask;

/**
* Timer task that marks a servlet access interface as expired when run.
*/

public class ServletAccessInterfaceTimerTask extends TimerTask{


	/**
	* The servlet access interface
	*/

	protected ServletAccessInterface servletAccessIntf = null;

	/**
	* The class contructor with the specified servlet access interface
	* @param sai the servlet access interface
	*/

	public ServletAccessInterfaceTimerTask(ServletAccessInterface sai){

		setServletAccessIntf(sai);

	}

	/**
	* Overrides <code>TimerTask.cancel</code> to clean up
	* @see java.util.TimerTask#cancel()
	* @return same as <code>TimerTask.cancel</code>
	*/

	public boolean cancel(){

		// Cancelling clears the expired flag and detaches the interface, so a run call that
		// happens later does nothing.
		boolean rval = false;

		if(servletAccessIntf != null){

			servletAccessIntf.setExpired(false);

		}

		servletAccessIntf = null;
		rval = super.cancel();
		return rval;

	}

	/**
	* Gets the servlet access interface
	* @return the servlet access interface
	*/

	public ServletAccessInterface getServletAccessIntf(){

		return servletAccessIntf;

	}

	/**
	* Sets the servlet as expired
	* @see java.util.TimerTask#run()
	*/

	public void run(){

		// Run only sets the flag. A null interface means the task was cancelled or never attached.
		if(servletAccessIntf != null){

			servletAccessIntf.setExpired(true);

		}

	}

	/**
	* Sets the servlet access interface
	* @param servletAccessInterface the servlet access intefrace
	*/

	public void setServletAccessIntf(ServletAccessInterface servletAccessInterface){

		this.servletAccessIntf = servletAccessInterface;

	}

}
