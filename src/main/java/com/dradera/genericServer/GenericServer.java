package com.dradera.genericServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executor;

/**
 * A TCP server: accepts connections on a port in a thread of its own, refuses
 * those that allowConnection rejects, and runs a session made by the handler
 * master for each of the others through the bureau.
 * <P>
 * The server binds the address given by the system property
 * com.dradera.genericServer.address, 127.0.0.1 when it is not set.
 */
public abstract class GenericServer implements Runnable {

	public static final String ADDRESS_PROPERTY = "com.dradera.genericServer.address";
	public static final String DEFAULT_ADDRESS = "127.0.0.1";

	protected ConnectionHandlerInterface handlerMaster;
	protected Executor bureau;
	protected ServerSocket serverSocket;

	/**
	 * Binds the port and starts accepting.
	 *
	 * @param port the port, 0 for any free one
	 * @param handlerMaster makes the session of each connection
	 * @param bureau runs the sessions
	 * @throws IOException if the port cannot be bound
	 */
	public GenericServer(int port, ConnectionHandlerInterface handlerMaster, Executor bureau) throws IOException {
		this.handlerMaster = handlerMaster;
		this.bureau = bureau;
		// The socket is made unbound so the address from the property can be chosen before
		// binding.
		serverSocket = new ServerSocket();
		try {
			serverSocket.bind(new InetSocketAddress(
				InetAddress.getByName(System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS)), port));
		} catch (IOException e) {
			// Close the unbound socket before rethrowing, or a failed construction leaves it open.
			serverSocket.close();
			throw e;
		}
		// getLocalPort gives the port actually bound, which differs from the argument when 0 was
		// passed.
		Thread acceptThread = new Thread(this, getClass().getName() + " on port " + serverSocket.getLocalPort());
		// A daemon thread, so the accept loop alone does not keep the JVM running.
		acceptThread.setDaemon(true);
		acceptThread.start();
		System.out.println(getClass().getName() + " listening on " + serverSocket.getLocalSocketAddress() + " " + getStartupMessage());
	}

	/**
	 * @param s an accepted connection
	 * @return true if the connection may be served
	 */
	protected abstract boolean allowConnection(Socket s);

	/**
	 * @return the text printed after the server's address when it starts
	 */
	protected abstract String getStartupMessage();

	/**
	 * The accept loop: ends when the server socket is closed.
	 */
	public void run() {
		// stop closes the socket. The pending accept then throws, the catch stays silent because
		// the socket is closed, and the loop ends.
		while (!serverSocket.isClosed()) {
			Socket s = null;
			try {
				s = serverSocket.accept();
				if (allowConnection(s))
					bureau.execute(handlerMaster.createHandler(s));
				else
					s.close();
			} catch (Exception e) {
				// a failed connection does not end the server
				if (!serverSocket.isClosed())
					System.err.println(getClass().getName() + ": " + e);
				// s is still null when accept itself failed.
				closeQuietly(s);
			}
		}
	}

	private void closeQuietly(Socket s) {
		try {
			if (s != null)
				s.close();
		} catch (IOException e) {}
	}

	/**
	 * Stops accepting connections; sessions already running go on.
	 */
	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {}
	}
}
