package com.dradera.proivbus;

/**
 *  Interface for capture of WebSphere DraderaBus task screen data
 */
public interface DraderaBusScreenListenerInterface {


	/**
	 * Receive screen data
	 * @param screenData byte[] screenData
	 */
	public void receiveScreenData(byte[] screenData);


	/**
	 * Signal screen data finished
	 * @param dataStatus String dataStatus
	 * @param isOK boolean Flag indicating data is complete when true, otherwise flag indicates
	 * data is incomplete due to an error or timeout.
	 */
	public void screenDataFinish(String dataStatus, boolean isOK);


	/**
	 * Signal screen data starting
	 */
	public void screenDataStart();
}
