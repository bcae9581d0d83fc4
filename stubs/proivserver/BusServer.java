/*
 * STAND-IN for the PROIV application server (the DradeRa Bus daemon and its kernel), which
 * cannot be had. It is not part of Concerto: it lets com.dradera.proivbus be run and tested.
 */
package proivserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * A small PROIV bus server: listens on 127.0.0.1 at the given port and serves each
 * connection (one bus session) on a thread of its own, running the tasks of this stand-in:
 * UPPER, REPORT and DIVIDE.
 * <p>Start: <code>java -cp target/classes proivserver.BusServer 5432</code>
 */
public class BusServer implements Runnable {

	/**
	 * The tasks this server runs, by task name.
	 */
	static final Hashtable TASKS = new Hashtable();

	static {
		TASKS.put("UPPER", new UpperTask());
		TASKS.put("REPORT", new ReportTask());
		TASKS.put("DIVIDE", new DivideTask());
	}

	private ServerSocket listener;

	/**
	 * Binds the server to 127.0.0.1.
	 * @param port int port, 0 for any free port
	 */
	public BusServer(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/**
	 * Returns the port the server listens on.
	 * @return int port
	 */
	public int getPort() {
		return listener.getLocalPort();
	}

	/**
	 * Accepts connections until the listener is closed, one session thread per connection.
	 */
	public void run() {
		try {
			while (true) {
				Socket socket = listener.accept();
				Thread session = new Thread(new BusSession(socket));
				session.setDaemon(true);
				session.start();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Stops accepting connections.
	 */
	public void close() throws IOException {
		listener.close();
	}

	/**
	 * Runs the server on the port given as the only argument.
	 * @param args String[] the port
	 */
	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: java proivserver.BusServer port");
			System.exit(2);
		}
		BusServer server = new BusServer(Integer.parseInt(args[0]));
		System.out.println("PROIV bus stand-in listening on 127.0.0.1:" + server.getPort());
		server.run();
	}
}
