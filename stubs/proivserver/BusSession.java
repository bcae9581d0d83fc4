/*
 * STAND-IN for the PROIV application server, which cannot be had: one bus session of the
 * stand-in server, speaking the DradeRa Bus protocol of com.dradera.proivbus.
 */
package proivserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One connection of the bus server. Every message, both ways, is a code byte, a word with
 * the number of fields, then each field as a length word and its bytes (words are 2 bytes,
 * big-endian). The first field is the request information block: a list of strings
 * (version, request id, session id, ...). Requests: 0 login, 1 execute task, 2 end session,
 * 3 abort task. Replies: 2 session opened, 0 kernel status, 4 report follows, 1 daemon status.
 * Only one reply is in flight at a time: a report's data is sent and closed before the
 * final kernel status.
 */
class BusSession implements Runnable {

	private static final String ENCODING = "UTF8";
	private static final int REPORT_ACCEPT_TIMEOUT = 60000;
	private static int sessionCount = 0;

	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;
	private String sessionId = "";
	private String requestId;

	/**
	 * Outputs of the running task: name, value (String or String[]) in turn.
	 */
	private Vector outputs;
	private String errorCode;

	BusSession(Socket socket) {
		this.socket = socket;
	}

	/**
	 * Serves requests until the client ends the session or closes the connection.
	 */
	public void run() {
		try {
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			while (serve())
				;
		} catch (IOException e) {
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads and answers one request.
	 * @return boolean false when the session has ended
	 */
	private boolean serve() throws IOException {
		int code;
		try {
			code = in.readUnsignedByte();
		} catch (EOFException e) {
			return false;
		}
		byte[][] fields = new byte[in.readUnsignedShort()][];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new byte[in.readUnsignedShort()];
			in.readFully(fields[i]);
		}
		requestId = readList(fields[0])[1];
		switch (code) {
			case 0:														// login
				synchronized (BusSession.class) {
					sessionId = "S" + (++sessionCount);
				}
				send(2, rib(true), new byte[0][]);
				return true;
			case 1:														// execute task
				execute(new String(fields[2], ENCODING), readPairs(fields[3]));
				return true;
			case 2:														// end session
				send(1, rib(false), new byte[][] { bytes("0"), bytes("0") });
				return false;
			case 3:														// abort: no task is running between requests
				return true;
			default:													// bad function
				send(1, rib(false), new byte[][] { bytes("-11"), bytes("0") });
				return true;
		}
	}

	/**
	 * Runs a task and sends its kernel status: 0 with its outputs, or -1 with its status fields.
	 */
	private void execute(String taskName, Hashtable inputs) throws IOException {
		outputs = new Vector();
		errorCode = "0";
		BusTaskInterface task = (BusTaskInterface) BusServer.TASKS.get(taskName);
		if (task == null)
			fail("1", "No task " + taskName);
		else
			task.run(inputs, this);
		String kernelStatus = errorCode.equals("0") ? "0" : "-1";
		ByteArrayOutputStream pairs = new ByteArrayOutputStream();
		DataOutputStream pairsOut = new DataOutputStream(pairs);
		pairsOut.writeShort(outputs.size() / 2);
		for (int i = 0; i < outputs.size(); i += 2) {
			writeField(pairsOut, bytes((String) outputs.elementAt(i)));
			Object value = outputs.elementAt(i + 1);
			writeField(pairsOut, value instanceof String[] ? list((String[]) value) : bytes((String) value));
		}
		send(0, rib(true), new byte[][] { bytes(kernelStatus), bytes(errorCode), bytes("0"), pairs.toByteArray() });
	}

	/**
	 * Adds an output field of the running task.
	 * @param name String field name; NAME() for an array
	 * @param value Object a String, or a String[] for an array (null elements are sent empty)
	 */
	void addOutput(String name, Object value) {
		outputs.addElement(name);
		outputs.addElement(value);
	}

	/**
	 * Fails the running task: its outputs are replaced by the status field MESSAGE.
	 * @param error String bus error code
	 * @param message String text of the status field MESSAGE
	 */
	void fail(String error, String message) {
		errorCode = error;
		outputs = new Vector();
		addOutput("MESSAGE", message);
	}

	/**
	 * Sends one report: opens a listener on 127.0.0.1, tells the client its port, waits for
	 * the client's connection, writes one block per row (type 1, line control 0, length word,
	 * data) and closes the connection to end the report.
	 * @param rows String[] the report rows
	 */
	void sendReport(String[] rows) throws IOException {
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			listener.setSoTimeout(REPORT_ACCEPT_TIMEOUT);
			send(4, rib(true), new byte[][] { list(new String[] { Integer.toString(listener.getLocalPort()), "" }) });
			Socket report = listener.accept();
			DataOutputStream reportOut = new DataOutputStream(report.getOutputStream());
			for (int i = 0; i < rows.length; i++) {
				reportOut.writeByte(1);
				reportOut.writeByte(0);
				writeField(reportOut, bytes(rows[i]));
			}
			reportOut.flush();
			report.close();
		} finally {
			listener.close();
		}
	}

	/**
	 * Sends a message: the code, the number of fields, then the request information block and the other fields.
	 */
	private void send(int code, byte[] rib, byte[][] fields) throws IOException {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		DataOutputStream messageOut = new DataOutputStream(message);
		messageOut.writeByte(code);
		messageOut.writeShort(fields.length + 1);
		writeField(messageOut, rib);
		for (int i = 0; i < fields.length; i++)
			writeField(messageOut, fields[i]);
		out.write(message.toByteArray());
		out.flush();
	}

	/**
	 * Returns the reply's request information block: version, request id and, if asked, session id.
	 */
	private byte[] rib(boolean withSession) throws IOException {
		return list(withSession ? new String[] { "1", requestId, sessionId } : new String[] { "1", requestId });
	}

	/**
	 * Returns a list: the number of strings, then each string as a field.
	 */
	private static byte[] list(String[] strings) throws IOException {
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		DataOutputStream listOut = new DataOutputStream(list);
		listOut.writeShort(strings.length);
		for (int i = 0; i < strings.length; i++)
			writeField(listOut, bytes(strings[i] == null ? "" : strings[i]));
		return list.toByteArray();
	}

	private static void writeField(DataOutputStream out, byte[] field) throws IOException {
		out.writeShort(field.length);
		out.write(field);
	}

	private static byte[] bytes(String s) throws IOException {
		return s.getBytes(ENCODING);
	}

	/**
	 * Reads a list of strings.
	 */
	private static String[] readList(byte[] field) throws IOException {
		DataInputStream list = new DataInputStream(new ByteArrayInputStream(field));
		String[] strings = new String[list.readUnsignedShort()];
		for (int i = 0; i < strings.length; i++)
			strings[i] = readString(list);
		return strings;
	}

	/**
	 * Reads a list of name and value pairs into a table.
	 */
	private static Hashtable readPairs(byte[] field) throws IOException {
		DataInputStream list = new DataInputStream(new ByteArrayInputStream(field));
		Hashtable pairs = new Hashtable();
		for (int i = list.readUnsignedShort(); i > 0; i--)
			pairs.put(readString(list), readString(list));
		return pairs;
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] string = new byte[in.readUnsignedShort()];
		in.readFully(string);
		return new String(string, ENCODING);
	}
}
