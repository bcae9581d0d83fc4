package com.dradera.proivbus;

import com.dradera.utils.general.Convert;
import com.lanroto.utils.international.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Vector;

/**
 *  Supplies the communication path for one or more sub-tasks. The path supports relay of any
 *  combination of print, file and screen data.
 */
public class DraderaBusReportRelay {

	/**
	 * Data buffer size and socket read wait time for messages from the DraderaBus Relay host.
	 */
	private final int BUFFER_SIZE = 1024;
	/**
	 * Socket read timeout in milliseconds. It keeps each read short so that readData can return
	 * with nothing when no data has arrived.
	 */
	private final int WAIT_TIME   = 20;

	/**
	 * DraderaBusReportRelay sockets and I/O streams.
	 */
	private Socket       socket;
	private InputStream  in;

	/**
	 * Buffer for incoming data.
	 */
	private byte         readBuffer[] = new byte[BUFFER_SIZE];


	/**
	 * Current block being collected.
	 */
	private DraderaBusReportBlock currentBlock = new DraderaBusReportBlock();


	/**
	 * DraderaBusReportRelay vectors.
	 */
	private Vector reportListeners = new Vector();
	private Vector reportBlocks    = new Vector();


	/**
	 * Current data flow state.
	 */
	private boolean dataFlowing  = false;
	private boolean dataFinished = false;

	/**
	 * The idle limit is in seconds. read multiplies it by 1000 in int arithmetic, so it must stay
	 * below 2147484.
	 */
	private int     timeout = 1800;		// 30 minutes maximum wait
	private long    readTimeStamp;

	private Messages msgs = new Messages();


	/**
	 * DraderaBusReportRelay constructor comment.
	 * @param relayHost relayHost
	 * @param relayPort relayPort
	 */
	protected DraderaBusReportRelay(String relayHost, String relayPort)  throws DraderaBusException {
		super();

		if (relayHost == null) {
			throw new DraderaBusException(msgs.getMessage(this, "init.noHost"));	      //No host specified
			}
		try {
		    socket = new Socket(relayHost, Integer.parseInt(relayPort));
			socket.setSoTimeout(WAIT_TIME);
			in     = socket.getInputStream();
			// The idle time is measured from connection until the first data arrives.
			readTimeStamp = System.currentTimeMillis();
			}
		catch (NumberFormatException e) {
			throw new DraderaBusException(msgs.getMessage(this, "init.invalidPort"));
			}
		catch (IOException e) {
			throw new DraderaBusException(e.getMessage());
		    }
	}





	/**
	 * Add a report data listener
	 * @param reportListener DraderaBusReportListenerInterface reportListener
	 */
	protected synchronized void addReportListener(DraderaBusReportListenerInterface reportListener) {
		reportListeners.addElement(reportListener);
	}


	/**
	 * Close the socket and IO streams
	 */
	protected synchronized void close() {
		if (socket == null) {
			return;
			}
		try {
			in.close();
			socket.close();
		    }
		catch (IOException e) {
		    }
		finally {
			in     = null;
			socket = null;
			}
	}

	/**
	 * Get the timeout value
	 * @return int Timeout value
	 */
	protected int getTimeout() {
		return timeout;
	}

	/**
	 * Return a flag indicating if data finished.
	 * @return boolean flag indicating data finished
	 */
	protected boolean hasDataFinished() {
		return dataFinished;
	}

	/**
	 * Read an array of bytes from the socket's input stream.
	 * @param buffer byte[] Buffer to read to
	 * @return int Number of bytes read, -1 at end of data, -2 on time-out
	 */
	private int read (byte[] buffer)  throws IOException {

		if (in == null) {
			// Once the stream has been closed, reads report end of data.
			return -1;
		    }

		int count = 0;
		try {
		    count = in.read(buffer);
		    }
		catch (InterruptedIOException e) {
			count = 0;
		    }
		if (count < 0) {													//If end of data ?
			return count;
		    }
		if (count == 0) {													//If no data this time ?
			// Time-out is signalled only after no data has arrived for longer than the idle limit
			// since the last data.
			if (System.currentTimeMillis() > readTimeStamp + (timeout * 1000)) {	//  and past the time-out ?
				return -2;													//    signal utility time-out
		        }
			return count;
		    }

		readTimeStamp = System.currentTimeMillis();
		if (DraderaBusControlSession.debugFlag) {
			System.out.println("readData: message="    + Convert.ArrayToHexString(buffer,0,count));		//DEBUG
			}

		return count;
	    }


	/**
	 * Read all available data from this data stream. The report data is encoded as blocks with
	 * a 4-byte header containing a block type, line control byte and dataLength field, followed
	 * by dataLength bytes of data.
	 */
	protected void readData()  throws IOException  {

		int count = read(readBuffer);
		// End of data and time-out persist across calls. If they happen before startData, they are
		// handled on a later call once data is flowing, so listeners always get start before
		// finish.
		if ((count < 0) && !dataFlowing) {								//If ended before its start
			return;														//  finish once started
			}

		switch (count) {

		    case -2:														//Case time-out detected
				if (currentBlock.hasBlockStarted()) {						//If anything been received
					sendReportData();                                       //  pass to listeners
				    }
				reportDataFinish(msgs.getMessage(this, "readData.timeout"), true);
				return;

		    case -1:								 						//Case end of data
				// End of data in the middle of a block is an error. End of data between blocks is
				// normal completion.
				if (currentBlock.hasBlockStarted()) {						//If anything been received
					sendReportData();                                       //  pass to listeners
				    reportDataFinish(msgs.getMessage(this, "readData.unexpectedEOD"), true);
					return;
				    }
				reportDataFinish(msgs.getMessage(this, "readData.dataComplete"), false);
				return;

		    case 0:
			    return;


		    default:
				currentBlock.receiveData(readBuffer, count);				//Collect data
				// A single read may hold several whole blocks. The new block starts with the
				// previous surplus and may finish at once.
				while (currentBlock.hasBlockFinished()) {					//If finished a block
					sendReportData();										//  pass to listeners
					currentBlock = currentBlock.getNewBlock();              //  start next block
					}
				break;
			    }

		return;															//Return to caller
	}


	/**
	 * Remove a report data listener
	 * @param reportListener DraderaBusReportListenerInterface reportListener
	 */
	protected synchronized void removeReportListener(DraderaBusReportListenerInterface reportListener) {
		reportListeners.removeElement(reportListener);
	}


	/**
	 * Signal report data finished
	 */
	private void reportDataFinish(String dataStatus, boolean hadError) {
		DraderaBusReportListenerInterface currentListener;
		Vector currentListeners;															//Listeners clone

		// Listeners are notified from a copy, so they may add or remove listeners during the
		// callback.
		currentListeners = (Vector) reportListeners.clone();							//Get all listeners
		for (int i=0; i < currentListeners.size(); i++) {								//Pass to all listeners
			currentListener = (DraderaBusReportListenerInterface) currentListeners.elementAt(i);
            currentListener.reportDataFinish(dataStatus, hadError);
			if (DraderaBusControlSession.debugFlag) {
				System.out.println("listener.reportDataFinish status ="    + dataStatus);		//DEBUG
				}
			}
		// Set only after all listeners have been told. Closing then makes any further read report
		// end of data.
		dataFinished = true;
		close();
	}


	/**
	 * Pass report data to all current listeners
	 */
	private void sendReportData()  {
		DraderaBusReportListenerInterface currentListener;
		Vector currentListeners;															//Listeners clone

		// Before startData, blocks are queued instead of sent. The queued object is not reused,
		// because readData moves on to a new block after each send.
		if (dataFlowing) {																//If data already flowing
			currentListeners = (Vector) reportListeners.clone();							//Get all listeners
			for (int i=0; i < currentListeners.size(); i++) {								//Pass to all listeners
				currentListener = (DraderaBusReportListenerInterface) currentListeners.elementAt(i);
				currentListener.receiveReportData(currentBlock);
				if (DraderaBusControlSession.debugFlag) {
					System.out.println("listener.receiveReportData block ="    + currentBlock);		//DEBUG
				    }
				}
			}
		else {																			//Otherwise buffer the block
			reportBlocks.addElement(currentBlock);
			}
	}


	/**
	 * Set the timeout value
	 * @param newTimeout int Timeout value
	 */
	protected void setTimeout(int newTimeout) {
		timeout = newTimeout;
	}


	/**
	 * Signal report data starting. Since the data flow-state changes to "flowing", send any
	 * buffer data ahead of the listener data stream.
	 */
	protected void startData()  {
		DraderaBusReportListenerInterface currentListener;
		DraderaBusReportBlock             currentBuffered;
		Vector	                        currentListeners;

		currentListeners = (Vector) reportListeners.clone();							//Get all listeners
	    for (int i=0; i < currentListeners.size(); i++) {								//Pass to all listeners
			currentListener = (DraderaBusReportListenerInterface) currentListeners.elementAt(i);
			currentListener.reportDataStart();
			if (DraderaBusControlSession.debugFlag) {
				System.out.println("listener.reportDataStart");							//DEBUG
				}
		    // Each listener gets its start signal and then every buffered block, before the next
		    // listener is served.
		    for (int j=0; j < reportBlocks.size(); j++) {								//Include any buffered blocks
				currentBuffered = (DraderaBusReportBlock) reportBlocks.elementAt(j);
				currentListener.receiveReportData(currentBuffered);
				if (DraderaBusControlSession.debugFlag) {
					System.out.println("bufferred listener.receiveReportData block ="    + currentBuffered);		//DEBUG
					}
				}
			}
		// Set only after the replay, so any block received from now on goes straight to listeners.
		dataFlowing = true;
	}
}
