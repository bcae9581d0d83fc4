package com.dradera.genericServer;

import java.io.IOException;
import java.net.Socket;

/**
 * The prototype of the sessions of a GenericServer: it makes the session that
 * serves one accepted connection.
 */
public interface ConnectionHandlerInterface {

	/**
	 * @param socket the accepted connection
	 * @return the session for the connection, run by the server's bureau
	 * @throws IOException if the connection cannot be served
	 */
	public Runnable createHandler(Socket socket) throws IOException;
}
