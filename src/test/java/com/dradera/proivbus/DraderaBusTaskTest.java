/*
 * Runs DraderaBusTask against two kinds of bus on 127.0.0.1. One is a BusServer started once for
 * the class in a daemon thread. The others are ScriptedBus threads that answer each request code
 * with a fixed frame built from words and rib. The tests cover input and output parameters, report
 * rows delivered to a listener, failure status, time-out and interrupt. Both task helpers build
 * tasks with the same connection properties, and Rows records listener events in arrival order.
 */
package com.dradera.proivbus;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import proivserver.BusServer;

/**
 * Runs bus tasks from Java against the stand-in PROIV bus server on 127.0.0.1.
 */
public class DraderaBusTaskTest {

	private static BusServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the tasks read it back through getPort.
		server = new BusServer(0);
		Thread t = new Thread(server);
		// As a daemon, this thread alone cannot keep the test JVM running.
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	private static DraderaBusTask task(String name, Hashtable inputs) {
		return task(server.getPort(), name, inputs, 20);
	}

	private static DraderaBusTask task(int port, String name, Hashtable inputs, int timeout) {
		DraderaBusTask task = new DraderaBusTask(new DraderaBusProperties("127.0.0.1", Integer.toString(port),
			"ENV1", "sysuser", "syspw", "CD", "oper", "operpw", null));
		task.setTaskName(name);
		task.setTaskInputParameters(inputs);
		task.setTaskTimeout(timeout);
		return task;
	}

	/** Collects the rows of the reports and the events around them. */
	static class Rows implements DraderaBusReportListenerInterface {
		Vector events = new Vector();

		public void receiveReportData(DraderaBusReportBlock block) {
			// Each row block becomes a String through the platform default charset.
			events.addElement(new String(block.getBlockData()));
		}

		public void reportDataFinish(String dataStatus, boolean hadError) {
			events.addElement("finish " + dataStatus + " " + hadError);
		}

		public void reportDataStart() {
			events.addElement("start");
		}
	}

	@Test
	public void inputFieldsAndArraysComeBackAsOutputs() throws Exception {
		Hashtable in = new Hashtable();
		in.put("NAME", "Zoë");
		// The null in the middle checks that a gap in an array survives the round trip; FIELDS
		// then lists only the filled positions, ARR(1) and ARR(3), counted from 1.
		in.put("ARR", new String[] { "a", null, "ç" });
		DraderaBusTask task = task("UPPER", in);
		Hashtable requested = new Hashtable();
		requested.put("ARR", "");
		task.setTaskSystemVars(requested);
		task.execTask();
		assertEquals("0", task.getStatusCode());
		Hashtable out = task.getTaskOutputParameters();
		assertEquals("ZOË", out.get("NAME"));
		assertEquals(Arrays.asList(new String[] { "A", null, "Ç" }), Arrays.asList((String[]) out.get("ARR")));
		assertEquals(Arrays.asList(new String[] { "ARR(1)", "ARR(3)", "NAME" }), Arrays.asList((String[]) out.get("FIELDS")));
	}

	@Test
	public void thePropertiesShowNoPassword() {
		String shown = task("UPPER", new Hashtable()).getTaskProperties().toString();
		// The user name must appear after position 0, while neither password may appear anywhere
		// in the text.
		assertTrue(shown, shown.indexOf("sysuser") > 0 && shown.indexOf("syspw") < 0 && shown.indexOf("operpw") < 0);
	}

	@Test
	public void reportRowsReachTheListenerBeforeTheOutputs() throws Exception {
		Hashtable in = new Hashtable();
		in.put("CITY", "Lisbon");
		in.put("ZIP", "1000");
		DraderaBusTask task = task("REPORT", in);
		Rows rows = new Rows();
		task.addReportListener(rows);
		task.execTask();
		// The listener sees start, each row and finish in that order, all before execTask returns.
		assertEquals(Arrays.asList(new String[] { "start", "CITY,Lisbon", "ZIP,1000", "finish Report complete. false" }), rows.events);
		assertEquals("2", task.getTaskOutputParameters().get("ROWS"));
	}

	@Test
	public void aFailingTaskReportsItsKernelStatus() throws Exception {
		Hashtable in = new Hashtable();
		in.put("DIVIDEND", "17");
		in.put("DIVISOR", "0");
		DraderaBusTask task = task("DIVIDE", in);
		try {
			task.execTask();
			fail("no failure");
		} catch (DraderaBusException e) {
			// The status joins three numbers with colons; its first part, -1, is also kept on its
			// own as the kernel status code.
			assertEquals("The PROIV task failed, status -1:2:0", e.getMessage());
		}
		assertEquals("-1:2:0", task.getStatusCode());
		assertEquals("-1", task.getTaskStatus().get("Kernel status code"));
		assertEquals("Division by zero", task.getTaskStatus().get("MESSAGE"));

		// An empty task name is refused with its own message rather than sent to the bus.
		task = task("", in);
		try {
			task.execTask();
			fail("no failure");
		} catch (DraderaBusException e) {
			assertEquals("No task name was given.", e.getMessage());
		}
	}

	/** Returns a word, then each string as a length word and its characters (one byte each). */
	private static String words(int count, String[] strings) {
		// Counts and lengths go out as two chars, high byte first, so 300 becomes chars 1 and 44.
		// The text is later encoded as ISO-8859-1, so each char below 256 becomes one byte.
		StringBuffer b = new StringBuffer().append((char) (count >> 8)).append((char) (count & 255));
		for (int i = 0; i < strings.length; i++)
			b.append((char) (strings[i].length() >> 8)).append((char) (strings[i].length() & 255)).append(strings[i]);
		return b.toString();
	}

	/** The request information block of a reply: version, request id, session id. */
	private static String rib(String requestId) {
		return words(3, new String[] { "1", requestId, "S1" });
	}

	private static String outputRequest(ServerSocket report) {
		// Code 4, then the RIB and a two-item block holding the report socket's port as text and
		// an empty string; ScriptedBus then waits for the task to connect to that port.
		return (char) 4 + words(2, new String[] { rib("1"), words(2, new String[] { Integer.toString(report.getLocalPort()), "" }) });
	}

	/**
	 * A bus of this test on 127.0.0.1: opens the session, answers the exec request with its
	 * reply, then writes a row on each report connection and closes them, the first last,
	 * answers an abort and the end of the session, and lists the codes it reads.
	 */
	static class ScriptedBus extends Thread {
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		ServerSocket[] reports;
		String reply;
		/**
		 * Each request code read is appended as its decimal digits, then " closed" once the client
		 * ends the stream.
		 */
		StringBuffer codes = new StringBuffer();

		ScriptedBus(ServerSocket[] reports, String reply) throws IOException {
			this.reports = reports;
			this.reply = reply;
			setDaemon(true);
			start();
		}

		DraderaBusTask task(int timeout) {
			return DraderaBusTaskTest.task(listener.getLocalPort(), "T", new Hashtable(), timeout);
		}

		public void run() {
			try {
				Socket socket = listener.accept();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				OutputStream out = socket.getOutputStream();
				// Each request is a code byte, a count word, then that many length-prefixed items,
				// which are read and thrown away.
				for (int code = in.read(); code >= 0; code = in.read()) {
					for (int n = in.readUnsignedShort(); n > 0; n--)
						in.readFully(new byte[in.readUnsignedShort()]);
					codes.append(code);
					// The code picks the answer. Code 0 gets a reply with request id 0, and code 1
					// gets the scripted reply. Code 2 gets a type-1 frame, and code 3 gets a final
					// frame with status -2, 0, 0. Any other code throws out of the array, and the
					// empty catch ends the thread without appending " closed".
					String answer = new String[] { (char) 2 + words(1, new String[] { rib("0") }), reply,
						(char) 1 + words(3, new String[] { words(2, new String[] { "1", "2" }), "0", "0" }),
						(char) 0 + words(5, new String[] { rib("1"), "-2", "0", "0", "" }) }[code];
					out.write(answer.getBytes("ISO-8859-1"));
					// Only the exec request, code 1, opens report connections, one for each
					// listening socket in reports.
					Socket[] open = new Socket[code == 1 ? reports.length : 0];
					for (int i = 0; i < open.length; i++) {
						open[i] = reports[i].accept();
						// A row frame is bytes 1 and 0, then a length word and the text;
						// substring(2) drops the zero count word that words puts first, so "row0"
						// goes out as 1, 0, 0, 4, r, o, w, 0.
						open[i].getOutputStream().write(("\1\0" + words(0, new String[] { "row" + i }).substring(2)).getBytes("ISO-8859-1"));
					}
					// Closing in reverse order with a pause before each makes the second report
					// end before the first.
					for (int i = open.length - 1; i >= 0; i--) {
						Thread.sleep(300);
						open[i].close();
					}
				}
				codes.append(" closed");
			} catch (Exception e) {
			}
		}
	}

	@Test
	public void reportsRequestedInOneReadArriveInTurn() throws Exception {
		ServerSocket[] reports = new ServerSocket[] { new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")),
			new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")) };
		// Both output requests and the final frame (status 0, ROWS=2) come in one reply, so the
		// task may read them all in a single read.
		ScriptedBus bus = new ScriptedBus(reports, outputRequest(reports[0]) + outputRequest(reports[1])
			+ (char) 0 + words(5, new String[] { rib("1"), "0", "0", "0", words(1, new String[] { "ROWS", "2" }) }));
		DraderaBusTask task = bus.task(5);
		Rows rows = new Rows();
		task.addReportListener(rows);
		task.execTask();
		assertEquals("2", task.getTaskOutputParameters().get("ROWS"));
		// Although report 1 closes first, the events come report by report in the order the
		// reports were requested.
		assertEquals(Arrays.asList(new String[] { "start", "row0", "finish Report complete. false", "start", "row1", "finish Report complete. false" }), rows.events);
	}

	@Test
	public void aTaskThatTimesOutClosesItsSession() throws Exception {
		// With an empty reply the exec request gets no answer, so the one-unit timeout runs out.
		ScriptedBus bus = new ScriptedBus(new ServerSocket[0], "");
		try {
			bus.task(1).execTask();
			fail("no time-out");
		} catch (DraderaBusException e) {
			assertEquals("Timed out waiting for a message from the PROIV bus.", e.getMessage());
		}
		bus.join(5000);
		// "01 closed" shows the bus read only the open and exec requests and then the end of the
		// stream: the timed-out task closed its socket without sending anything more.
		assertEquals("01 closed", bus.codes.toString());
	}

	@Test
	public void anInterruptReachesTheBusWhileTheTaskRuns() throws Exception {
		ScriptedBus bus = new ScriptedBus(new ServerSocket[0], "");
		final DraderaBusTask task = bus.task(5);
		final Exception[] failure = new Exception[1];
		Thread running = new Thread() {
			public void run() {
				try {
					task.execTask();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		running.start();
		// Waits until both opening requests are read, so the interrupt comes while the task waits
		// on its unanswered exec request.
		while (bus.codes.length() < 2)
			Thread.sleep(20);
		task.interrupt();
		running.join(10000);
		// -2:0:0 matches the status fields of the code 3 answer, the only scripted answer that
		// carries -2.
		assertEquals("The PROIV task failed, status -2:0:0", failure[0].getMessage());
	}
}
