package com.dradera.proivbus;

import java.io.IOException;
import java.util.Vector;

/**
 * Manage traffic for one or more WebSphere DraderaBus report data streams.
 */
public class DraderaBusReportManager {

	/**
	 * DraderaBusReportManager vectors.
	 */
	private final int ARRAY_CHUNK_SIZE = 10;
	/**
	 * Listeners are copied into each stream only when it is created, so a listener added later
	 * does not reach streams that already exist.
	 */
	private Vector reportListeners = new Vector(ARRAY_CHUNK_SIZE);
	private Vector reportRelays   = new Vector(ARRAY_CHUNK_SIZE);


	/**
	 * DraderaBusReportManager constructor comment.
	 */
	protected DraderaBusReportManager() {
		super();
	}


	/**
	 * Add a report streams listener
	 * @param reportListener DraderaBusReportListenerInterface reportListener
	 */
	protected synchronized void addReportListener(DraderaBusReportListenerInterface reportListener) {
		reportListeners.addElement(reportListener);
	}


	/**
	 * Close the manager, including all report streams.
	 */
	protected synchronized void close() {
		DraderaBusReportRelay workStream;
		for (int i=0; i < reportRelays.size(); i++) {
			workStream = (DraderaBusReportRelay) reportRelays.elementAt(i);
			workStream.close();
			}
	}


	/**
	 * Create a new data stream
	 * @param relayHost String relayHost
	 * @param relayPort String relayPort
	 * @param timeout int timeout
	 */
	protected synchronized void createStream(String relayHost, String relayPort, int timeout)  throws DraderaBusException {
		DraderaBusReportRelay newStream = new DraderaBusReportRelay(relayHost, relayPort);
		newStream.setTimeout(timeout);
		reportRelays.addElement(newStream);
		DraderaBusReportListenerInterface listener;
		for (int i=0; i < reportListeners.size(); i++) {
			listener = (DraderaBusReportListenerInterface) reportListeners.elementAt(i);
		    newStream.addReportListener(listener);
			}
		// Only the first stream in the list is started. Later streams buffer their blocks until
		// they reach the front.
		if (reportRelays.size() == 1) {
			newStream.startData();
			}
	}


	/**
	 * Return a flag indicating if data finished.
	 * @return boolean flag indicating data finished
	 */
	protected boolean hasDataFinished() {
		// True whenever no streams are left, including before any stream has been created.
		if (reportRelays.size() == 0) {
			return true;
			}
		else {
			return false;
			}
	}


	/**
	 * Read available data from the data streams.
	 */
	protected synchronized void readStream()  throws IOException {
		DraderaBusReportRelay workStream;
		// Every stream is read on each pass so that waiting streams keep collecting and buffering
		// data.
		for (int i=0; i < reportRelays.size(); i++) {
			workStream = (DraderaBusReportRelay) reportRelays.elementAt(i);
			workStream.readData();
			}
		// Only the front stream is checked for completion. Once it is removed, the next stream is
		// started and replays its buffered blocks, which keeps stream output in creation order.
		if ((reportRelays.size() > 0) &&
		    ((DraderaBusReportRelay) reportRelays.elementAt(0)).hasDataFinished()) {
			workStream = (DraderaBusReportRelay) reportRelays.elementAt(0);
			reportRelays.removeElement(workStream);
			if (reportRelays.size() > 0) {
				((DraderaBusReportRelay) reportRelays.elementAt(0)).startData();
				}
			}
		}


	/**
	 * Remove a report streams listener
	 * @param reportListener DraderaBusReportListenerInterface reportListener
	 */
	protected synchronized void removeReportListener(DraderaBusReportListenerInterface reportListener) {
		reportListeners.removeElement(reportListener);
	}
}
