/*
 * Checks that a GenericServer on a free port closes any connection its allowConnection override
 * refuses and passes the others to the greeter handler. The allow flag is switched between the two
 * connections.
 */
package com.dradera.genericServer;

import static org.junit.Assert.*;

import com.dradera.threadpool.OneShotBureau;

import java.io.InputStream;
import java.net.Socket;

import org.junit.Test;

public class GenericServerTest {

	/**
	 * volatile because the test thread writes this flag while the server's accepting thread reads
	 * it inside allowConnection.
	 */
	volatile boolean allow;

	/** Each session greets its client with one byte and closes. */
	ConnectionHandlerInterface greeter = new ConnectionHandlerInterface() {
		public Runnable createHandler(final Socket socket) {
			return new Runnable() {
				public void run() {
					try {
						socket.getOutputStream().write('!');
						socket.close();
					} catch (Exception e) {}
				}
			};
		}
	};

	int firstByte(int port) throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		try {
			// With a five-second read timeout, a server that never answers makes the read throw
			// instead of hanging the test.
			s.setSoTimeout(5000);
			InputStream in = s.getInputStream();
			return in.read();
		} finally {
			s.close();
		}
	}

	@Test
	public void refusesWhatAllowConnectionRejectsAndServesTheRest() throws Exception {
		GenericServer server = new GenericServer(0, greeter, new OneShotBureau()) {
			protected boolean allowConnection(Socket s) {
				return allow;
			}

			protected String getStartupMessage() {
				return "";
			}
		};
		try {
			assertEquals("127.0.0.1", server.serverSocket.getInetAddress().getHostAddress());
			int port = server.serverSocket.getLocalPort();
			allow = false;
			// -1 is end of stream: the refused connection was closed before any byte was written
			// to it.
			assertEquals(-1, firstByte(port));
			allow = true;
			assertEquals('!', firstByte(port));
		} finally {
			server.stop();
		}
	}
}
