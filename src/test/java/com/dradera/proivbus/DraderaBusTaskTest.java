package com.dradera.proivbus;

import static org.junit.Assert.*;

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
		server = new BusServer(0);
		Thread t = new Thread(server);
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	private static DraderaBusTask task(String name, Hashtable inputs) {
		DraderaBusTask task = new DraderaBusTask(new DraderaBusProperties("127.0.0.1", Integer.toString(server.getPort()),
			"ENV1", "sysuser", "syspw", "CD", "oper", "operpw", null));
		task.setTaskName(name);
		task.setTaskInputParameters(inputs);
		task.setTaskTimeout(20);
		return task;
	}

	/** Collects the rows of the reports and the events around them. */
	static class Rows implements DraderaBusReportListenerInterface {
		Vector events = new Vector();

		public void receiveReportData(DraderaBusReportBlock block) {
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
		in.put("ARR", new String[] { "a", null, "ç" });
		DraderaBusTask task = task("UPPER", in);
		task.execTask();
		assertEquals("0", task.getStatusCode());
		Hashtable out = task.getTaskOutputParameters();
		assertEquals("ZOË", out.get("NAME"));
		assertEquals(Arrays.asList(new String[] { "A", null, "Ç" }), Arrays.asList((String[]) out.get("ARR")));
		assertEquals(Arrays.asList(new String[] { "ARR(1)", "ARR(3)", "NAME" }), Arrays.asList((String[]) out.get("FIELDS")));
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
			assertEquals("The PROIV task failed, status -1:2:0", e.getMessage());
		}
		assertEquals("-1:2:0", task.getStatusCode());
		assertEquals("-1", task.getTaskStatus().get("Kernel status code"));
		assertEquals("Division by zero", task.getTaskStatus().get("MESSAGE"));

		task = task("", in);
		try {
			task.execTask();
			fail("no failure");
		} catch (DraderaBusException e) {
			assertEquals("No task name was given.", e.getMessage());
		}
	}
}
