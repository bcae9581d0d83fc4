/*
 * Checks where the logs go and what they hold: the access log at the access_log path, one line per
 * request with its outcome, and the error log as error_log.txt in the web app's temporary
 * directory, holding the runtime error under the id shown on its error page.
 */
package com.lanroto.servlet.script;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 5: the access log and the error log are written where the settings say.
 */
public class ScriptServletLogsTest extends ConcertoServerTestCase {

	@Test
	public void accessAndErrorLogs() throws Exception {
		File logs = tmp.newFolder();
		start(new String[] {"access_log", logs + "/access.txt"});
		server.write("ok.html", "ok");
		server.write("run.html", "<script runat=\"server\">x.y = 1;</script>");

		server.get("/ok.html?a=1");
		String page = server.get("/run.html");
		server.get("/none.html");
		// The logs are read only after the server is stopped.
		server.stop();

		// The id sits between "Error Message: ", 15 characters, and the ": com." that starts the
		// exception's class name.
		String id = page.substring(page.indexOf("Error Message: ") + 15, page.indexOf(": com."));
		String access = new String(Files.readAllBytes(new File(logs, "access.txt").toPath()));
		assertTrue(access, access.matches("(?s)\\S+ \\S+ \\[0\\] 127.0.0.1 GET /ok.html\\?a=1 ok\n"
				+ ".* GET /run.html runtime error\n.* GET /none.html not found\n"));
		String error = new String(Files.readAllBytes(new File(server.tmpDir, "error_log.txt").toPath()));
		assertTrue(error, error.contains("[0] " + id + ": com.lanroto.es.objectmodel.ESException: x is not defined (/run.html line 1) (/run.html)"));
	}
}
