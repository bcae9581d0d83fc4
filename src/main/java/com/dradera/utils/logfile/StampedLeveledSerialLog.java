package com.dradera.utils.logfile;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A StampedLeveledSerialLog appends to a file through a buffer that is written
 * out every flush interval, or after each line if the interval is 0.
 */
public class StampedLeveledSerialLog implements StampedLeveledSerialLogInterface {

	protected BufferedWriter writer;
	protected int level;
	protected Timer flushTimer;
	protected SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Opens the file for appending.
	 *
	 * @param filename the file
	 * @param level the highest level written, 0 to 5
	 * @param flushInterval the seconds between writes of the buffer to the file, 0 for each line
	 * @throws IOException if the file cannot be opened
	 */
	public StampedLeveledSerialLog(String filename, int level, int flushInterval) throws IOException {
		this.writer = new BufferedWriter(new FileWriter(filename, true));
		this.level = level;
		if (flushInterval > 0) {
			flushTimer = new Timer(true);
			flushTimer.schedule(new TimerTask() {
				public void run() {
					flush();
				}
			}, flushInterval * 1000L, flushInterval * 1000L);
		}
	}

	public synchronized void log(int level, String message) {
		if (writer == null || level > this.level)
			return;
		try {
			writer.write(stampFormat.format(new Date()) + " [" + level + "] " + message);
			writer.newLine();
			if (flushTimer == null)
				writer.flush();
		} catch (IOException e) {
			System.err.println(getClass().getName() + ": " + e);
		}
	}

	protected synchronized void flush() {
		try {
			if (writer != null)
				writer.flush();
		} catch (IOException e) {
			System.err.println(getClass().getName() + ": " + e);
		}
	}

	public synchronized void close() {
		if (flushTimer != null)
			flushTimer.cancel();
		try {
			if (writer != null)
				writer.close();
		} catch (IOException e) {
			System.err.println(getClass().getName() + ": " + e);
		}
		writer = null;
	}
}
