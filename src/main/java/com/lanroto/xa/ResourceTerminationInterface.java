package com.lanroto.xa;

/**
 * A resource user that can be stopped at once, when the script that holds
 * it is aborted.
 */
public interface ResourceTerminationInterface {

	/**
	 * Stops the use of the resource and frees it.
	 */
	public void terminate();
}
