/*
 * Checks that stopping the servlet also closes its pooled bus sessions. A page runs a Task against
 * a local BusServer and succeeds; with the bus closed and the first server stopped, a second
 * server over the same folders runs the same page and its execute now returns false.
 */
package com.lanroto.servlet.script;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import proivserver.BusServer;

public class ScriptServletDestroyTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void destroyClosesThePooledBusSessions() throws Exception {
		BusServer bus = new BusServer(0);
		new Thread(bus).start();
		ConcertoServer first = new ConcertoServer(folder.newFolder("site"), folder.newFolder("tmp"), new String[0]);
		first.write("task.html", "<script runat=\"server\">var t = new Task('UPPER', '127.0.0.1', '', '', '', '', '', '', '"
				+ bus.getPort() + "'); t.parameters.A = 'x'; write(t.execute() + ' ' + t.parameters.A);</script>");
		// execute returns true and the page reads parameter A back as X, so the task reached the
		// bus server through a session.
		assertEquals("true X", first.get("/task.html"));
		bus.close();
		first.stop();
		// the pooled session went with the servlet, so a new one cannot reach the closed server
		ConcertoServer second = new ConcertoServer(first.root, first.tmpDir, new String[0]);
		try {
			// Only the first five characters are compared, the false that execute returns, since
			// the rest of the output may differ.
			assertEquals("false", second.get("/task.html").substring(0, 5));
		} finally {
			second.stop();
		}
	}
}
