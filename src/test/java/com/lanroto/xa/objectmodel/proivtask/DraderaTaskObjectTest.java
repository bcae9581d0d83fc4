/*
 * Runs Task objects from page scripts against a BusServer started in this JVM on a free port. The
 * tests check input and output parameters, the output field list, report rows split into fields,
 * and the false result and error of a failing task.
 */
package com.lanroto.xa.objectmodel.proivtask;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import proivserver.BusServer;

/**
 * Tasks run from a page against the stand-in PROIV bus server on 127.0.0.1.
 */
public class DraderaTaskObjectTest extends PageTestCase {

	private static BusServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server take any free port, read back with getPort each time a task is
		// built.
		server = new BusServer(0);
		Thread t = new Thread(server);
		// A daemon thread cannot keep the JVM alive if the server loop is still running at the
		// end.
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	private String task(String name) {
		return "var t = new Task('" + name + "', '127.0.0.1', 'CD', 'oper', 'opw', 'sys', 'spw', 'ENV', '" + server.getPort() + "');";
	}

	@Test
	public void runsATaskWithItsInputsAndGivesTheOutputFieldsAndTheReportRows() throws Exception {
		// UPPER turns NAME into ANN and FIELDS lists the two output names. REPORT answers ROWS 2;
		// with delimiterSplit on, nextReport splits the rows into NAME, ann and TOWN, ulm, and a
		// further nextReport answers false.
		assertEquals("true ANN 2 NAME,TOWN|true 2 NAME,ann TOWN|ulm false",
				run(task("UPPER") + "t.parameters.NAME = 'ann'; t.parameters.TOWN = 'ulm';"
				+ "write(t.execute() + ' ' + t.parameters.NAME + ' ' + t.parameters.FIELDS.length + ' ' + t.parameters.FIELDS[0] + ',' + t.parameters.FIELDS[1] + '|');"
				+ task("REPORT") + "t.parameters.NAME = 'ann'; t.parameters.TOWN = 'ulm'; write(t.execute() + ' ' + t.parameters.ROWS + ' ');"
				+ "t.delimiterSplit = true; t.nextReport(); write(t.reportOutput[0][0] + ',' + t.reportOutput[0][1] + ' ' + t.reportOutput[1][0]"
				+ " + '|' + t.reportOutput[1][1] + ' ' + t.nextReport());"));
	}

	@Test
	public void aFailingTaskGivesFalseAndTheError() throws Exception {
		// Dividing by zero fails, so execute answers false and error holds the status text.
		assertEquals("false Execute error:- The PROIV task failed, status -1:2:0",
				run(task("DIVIDE") + "t.parameters.DIVIDEND = 7; t.parameters.DIVISOR = 0; write(t.execute() + ' ' + t.error);"));
	}
}
