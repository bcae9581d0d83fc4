package com.dradera.proivbus;

/**
 *  Interface for capture of WebSphere DraderaBus task report data
 */
public interface DraderaBusReportListenerInterface {


	/**
	 * Receive WebSphere DraderaBus report data
	 * @param reportData DraderaBusReportBlock reportData
	 */
	public void receiveReportData(DraderaBusReportBlock reportData);


	/**
	 * Signal WebSphere DraderaBus report data finished
	 * @param dataStatus String dataStatus
	 * @param hadError boolean Flag indicating data is incomplete due to an error or timeout
	 * when true, otherwise flag indicates data is complete.
	 */
	public void reportDataFinish(String dataStatus, boolean hadError);


	/**
	 * Signal WebSphere DraderaBus report data starting
	 */
	public void reportDataStart();
}
