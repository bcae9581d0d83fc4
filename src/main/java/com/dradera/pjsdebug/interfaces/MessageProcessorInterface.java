package com.dradera.pjsdebug.interfaces;

/**
 * Receives each complete message that a MessageProcessor cuts from its stream.
 */
public interface MessageProcessorInterface {

	/**
	 * @param message one complete message, framing tags included
	 */
	public void processMessage(String message);
}
