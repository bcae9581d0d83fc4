package com.dradera.utils.logfile;

/**
 * A log file of time-stamped lines, written one at a time from any thread,
 * that keeps only the messages at or below its level.
 */
public interface StampedLeveledSerialLogInterface {

	/**
	 * Writes a line with the time and the level, if the level is not above the log's.
	 * @param level the detail of the message, 0 (most important) to 5 (most detail)
	 * @param message the message
	 */
	public void log(int level, String message);

	/**
	 * Writes what is buffered and closes the file.
	 */
	public void close();
}
