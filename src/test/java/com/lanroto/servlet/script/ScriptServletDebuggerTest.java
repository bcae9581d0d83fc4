package com.lanroto.servlet.script;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A debugger client on a socket debugs a page that a browser of its host
 * requests from the servlet.
 */
public class ScriptServletDebuggerTest {

	static final String PAGE = "<html>\n<script runat=\"server\">\nvar x = 1;\nfunction f(a) {\n  return a + 1;\n}\n"
			+ "x = f(x);\nwrite('x is ' + x);\n</script>\n</html>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	ConcertoServer server;
	Socket socket;
	BufferedReader in;
	Writer out;
	/** the messages read and passed over by await */
	StringBuffer passed = new StringBuffer();
	/** the answer of the browser's request, once it came */
	String body;

	/** Starts the servlet with the debugger on a free port and connects a client. */
	void start(String hostsAllowed) throws Exception {
		// The probe socket on port 0 only serves to learn a free port; it is closed so the
		// servlet's debugger can bind that port.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		server = new ConcertoServer(folder.newFolder(), folder.newFolder(), new String[] {
				"script_debugger_enabled", "true", "script_debugger_port", String.valueOf(port),
				"script_debugger_hosts_allowed", hostsAllowed });
		server.write("dbg.html", PAGE);
		socket = new Socket("127.0.0.1", port);
		// The read timeout turns a message that never comes into a failed test instead of a hang.
		socket.setSoTimeout(10000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
	}

	@After
	public void stop() throws Exception {
		// stop is also called in the middle of a test before start runs again; the null checks
		// cover a start that failed before the socket or server existed.
		if (socket != null)
			socket.close();
		if (server != null)
			server.stop();
	}

	void send(String commands) throws Exception {
		// The batch goes as one MSG element on one line and is flushed at once, so the debugger
		// sees it without waiting for more output.
		out.write("<MSG>" + commands + "</MSG>\n");
		out.flush();
	}

	/** @return the next message of the element, passing over the others */
	String await(String element) throws Exception {
		// A message can span several lines, as an OUTPUT holding a newline does, so lines are
		// gathered until the buffer ends with "</MSG>\n"; a null line means the server closed the
		// socket, reported with what was passed over so far.
		while (true) {
			StringBuffer msg = new StringBuffer();
			do {
				String line = in.readLine();
				assertNotNull("connection closed before " + element + " after " + passed, line);
				msg.append(line).append('\n');
			} while (!msg.toString().endsWith("</MSG>\n"));
			// Messages of other elements are not dropped: they go to passed, so a test can check
			// the output sent before the stop it waited for.
			if (msg.toString().startsWith("<MSG><" + element))
				return msg.toString().trim();
			passed.append(msg);
		}
	}

	/** Watches the page, requests it as a browser and waits for the page's stop at line 7. */
	Thread watchAndRequest() throws Exception {
		send("<WATCH page=\"/dbg.html\"/><SETBP file=\"/dbg.html\" line=\"7\"/><SETBP file=\"/dbg.html\" line=\"3\"/>"
				+ "<CLEARBP file=\"/dbg.html\" line=\"3\"/><VARIABLES/>");
		assertEquals("<MSG><ERROR command=\"VARIABLES\">No page is stopped</ERROR></MSG>", await("ERROR"));
		// The browser's request blocks until the page completes, so it runs on its own thread;
		// body stays null until the answer comes, or holds the exception's text.
		Thread browser = new Thread() {
			public void run() {
				try {
					body = server.get("/dbg.html");
				} catch (Exception e) {
					body = e.toString();
				}
			}
		};
		browser.start();
		// The watched page announces itself with PAGE and runs only after GO.
		assertEquals("<MSG><PAGE page=\"/dbg.html\"/></MSG>", await("PAGE"));
		send("<GO/>");
		assertEquals("<MSG><STOPPED file=\"/dbg.html\" line=\"7\" reason=\"breakpoint\"/></MSG>", await("STOPPED"));
		assertEquals("<MSG><OUTPUT>&lt;html&gt;\n</OUTPUT></MSG>", passed.toString().trim());
		return browser;
	}

	@Test
	public void aSessionStopsAtABreakpointStepsIntoAFunctionAndCompletes() throws Exception {
		start("127.0.0.1");
		Thread browser = watchAndRequest();
		send("<STEP op=\"in\"/>");
		assertEquals("<MSG><STOPPED file=\"/dbg.html\" line=\"5\" reason=\"step\"/></MSG>", await("STOPPED"));
		send("<CALLSTACK/><STEP op=\"out\"/>");
		assertEquals("<MSG><RESULT command=\"CALLSTACK\"><CALLSTACK><CALL file=\"/dbg.html\" line=\"7\" function=\"f\">"
				+ "<number name=\"a\">1</number></CALL></CALLSTACK></RESULT></MSG>", await("RESULT"));
		assertEquals("<MSG><STOPPED file=\"/dbg.html\" line=\"8\" reason=\"step\"/></MSG>", await("STOPPED"));
		send("<GO/>");
		assertEquals("<MSG><COMPLETE success=\"true\" redirected=\"false\"/></MSG>", await("COMPLETE"));
		// The index must be above 0 because the earlier OUTPUT message of the first line comes
		// first in passed.
		assertTrue(passed.toString(), passed.toString().indexOf("<MSG><OUTPUT>x is 2</OUTPUT></MSG>") > 0);
		browser.join(10000);
		// Once the debugger lets the page complete, the browser gets the whole output, including x
		// is 2 from f(1).
		assertEquals("<html>\nx is 2\n</html>\n", body);

		// the page is no longer watched: it runs as usual
		send("<UNWATCH page=\"/dbg.html\"/><UNWATCH page=\"/dbg.html\"/>");
		// Only the second UNWATCH is answered with an error, so the first one removed the watch,
		// and the next request runs without the debugger.
		assertEquals("<MSG><ERROR command=\"UNWATCH\">The page is not watched</ERROR></MSG>", await("ERROR"));
		assertEquals("<html>\nx is 2\n</html>\n", server.get("/dbg.html"));
	}

	@Test
	public void aWatchedPageNotFoundEndsSoTheNextOneIsDebugged() throws Exception {
		start("127.0.0.1");
		send("<WATCH page=\"/none.html\"/><VARIABLES/>");
		await("ERROR"); // the watch is in place
		// A watched page that is not found still announces PAGE, then ends with an unsuccessful
		// COMPLETE without waiting for GO.
		server.get("/none.html");
		assertEquals("<MSG><PAGE page=\"/none.html\"/></MSG>", await("PAGE"));
		assertEquals("<MSG><COMPLETE success=\"false\" redirected=\"false\"/></MSG>", await("COMPLETE"));
		// a file that is no script ends the same way
		server.write("x.gif", "GIF");
		send("<WATCH page=\"/x.gif\"/><VARIABLES/>");
		await("ERROR");
		// A .gif matches no extension mapping, so the request goes through /concerto/ to reach the
		// servlet at all.
		server.get("/concerto/x.gif");
		assertEquals("<MSG><PAGE page=\"/x.gif\"/></MSG>", await("PAGE"));
		assertEquals("<MSG><COMPLETE success=\"false\" redirected=\"false\"/></MSG>", await("COMPLETE"));
		// After two sessions that ended this way, a real page still stops at its breakpoint, so
		// the ended sessions left nothing in the way.
		watchAndRequest();
		send("<GO/>");
		await("COMPLETE");
	}

	@Test
	public void aHostNotAllowedIsRefused() throws Exception {
		start("10.*.*.*");
		assertNull(in.readLine());
		server.servlet.debugSettings.setScriptDebuggerHostsAllowed(new String[] { "*.*.*.*" });
		// Even the all-wildcard pattern is expected not to admit the IPv6 loopback address.
		assertFalse(server.servlet.debugSettings.isClientScriptDebugHostAllowed("0:0:0:0:0:0:0:1"));
	}

	@Test
	public void aHostNameIsAllowedAndTheDefaultIsThisMachine() throws Exception {
		start("localhost");
		send("<VARIABLES/>");
		assertEquals("<MSG><ERROR command=\"VARIABLES\">No page is stopped</ERROR></MSG>", await("ERROR"));
		stop();
		start("");
		assertFalse(server.servlet.debugSettings.isClientScriptDebugHostAllowed("10.1.2.3"));
		send("<VARIABLES/>");
		assertEquals("<MSG><ERROR command=\"VARIABLES\">No page is stopped</ERROR></MSG>", await("ERROR"));
	}

	@Test
	public void evalLeavesTheVariablesUnchanged() throws Exception {
		start("127.0.0.1");
		Thread browser = watchAndRequest();
		// The batch tries an assignment, an increment, a function call, an incomplete expression
		// and a plain one; answers come in the order sent, so the errors are awaited in that
		// order.
		send("<EVAL expr=\"x = 5\"/><EVAL expr=\"x++\"/><EVAL expr=\"f(x)\"/><EVAL expr=\"x +\"/><EVAL expr=\"x * 10\"/><VARIABLES/>");
		assertEquals("<MSG><ERROR command=\"EVAL\">AssignmentExpression is not allowed in an evaluation: it could change the page</ERROR></MSG>",
				await("ERROR"));
		assertEquals("<MSG><ERROR command=\"EVAL\">PostfixExpression is not allowed in an evaluation: it could change the page</ERROR></MSG>",
				await("ERROR"));
		assertEquals("<MSG><ERROR command=\"EVAL\">FunctionCallParameters is not allowed in an evaluation: it could change the page</ERROR></MSG>",
				await("ERROR"));
		// The incomplete expression "x +" fails in the parser, whose message starts with
		// Encountered, rather than in the check for changing expressions.
		assertTrue(await("ERROR").startsWith("<MSG><ERROR command=\"EVAL\">Encountered"));
		assertEquals("<MSG><RESULT command=\"EVAL\"><number name=\"x * 10\">10</number></RESULT></MSG>", await("RESULT"));
		// VARIABLES shows x at 1 after all the evaluations, so none of them changed the page.
		assertTrue(await("RESULT").startsWith("<MSG><RESULT command=\"VARIABLES\"><VARIABLES><LOCAL><number name=\"x\">1</number>"));
		send("<GO/>");
		await("COMPLETE");
		browser.join(10000);
		assertEquals("<html>\nx is 2\n</html>\n", body);
	}

	@Test
	public void abortEndsThePage() throws Exception {
		start("127.0.0.1");
		Thread browser = watchAndRequest();
		// ABORT ends the page with a runtime error carrying an id, then an unsuccessful COMPLETE.
		send("<ABORT/>");
		assertTrue(await("RUNTIMEERROR").startsWith("<MSG><RUNTIMEERROR id=\""));
		assertEquals("<MSG><COMPLETE success=\"false\" redirected=\"false\"/></MSG>", await("COMPLETE"));
		browser.join(10000);
		assertEquals("<html>\n", body);
		send("<GO/>");
		// After the abort the session is gone, so GO is refused.
		assertEquals("<MSG><ERROR command=\"GO\">No page is being debugged</ERROR></MSG>", await("ERROR"));
	}
}
