/*
 * Exercises the error handling of the servlet over HTTP: the built-in pages for a missing page, a
 * parse error, a runtime error and a page stopped by max_page_runtime, along with the servlet's
 * counters; configured error pages that get the failure in query parameters; and redirect() and
 * forward().
 */
package com.lanroto.servlet.script;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;

import org.junit.Test;

/**
 * Job 3: the error pages, built in and configured, the watchdog, redirect()
 * and forward().
 */
public class ScriptServletErrorsTest extends ConcertoServerTestCase {

	@Test
	public void builtInErrorPages() throws Exception {
		// A max_page_runtime of 1 lets loop.js be interrupted soon; the elapsed time below must
		// stay under 5000 ms.
		start(new String[] {"max_page_runtime", "1"});
		server.write("load.html", "<html>\n<script runat=\"server\">\nvar a = ;\n</script>\n");
		server.write("run.html", "<html>\n\n<script runat=\"server\">\nnoSuchThing.x = 1;\n</script>\n");
		server.write("loop.js", "var i = 0;\nwhile (true) { i++; }\n");

		String page = server.get("/missing.html");
		assertTrue(page, page.contains("<h2>Requested page was not found</h2><br>\n<p>Requested URI /missing.html</p>"));
		page = server.get("/load.html");
		assertTrue(page, page.contains("<p>Uri Generating error : /load.html</p>"));
		assertTrue(page, page.contains("at line 3, column 9."));
		page = server.get("/run.html");
		assertTrue(page, page.matches("(?s).*Error Message: \\d+-\\d+: .*noSuchThing is not defined \\(/run.html line 4\\).*"));
		long start = System.currentTimeMillis();
		page = server.get("/loop.js");
		assertTrue(page, page.contains("InterruptException"));
		assertTrue(System.currentTimeMillis() - start < 5000);

		ScriptServlet s = server.servlet;
		// Each of the four requests counts as an access, and each failure counts once under its
		// own kind.
		assertEquals(4, s.getAccessCount());
		assertEquals(1, s.getNotFoundCount());
		assertEquals(1, s.getLoadErrorCount());
		assertEquals(1, s.getRuntimeErrorCount());
		assertEquals(1, s.getAbortedCount());
	}

	@Test
	public void configuredErrorPages() throws Exception {
		start(new String[] {"not_found_error_page", "/nf.html",
				"load_error_page", "/le.html", "run_error_page", "/re.html"});
		server.write("nf.html", "<script runat=\"server\">write('missing ' + request.query.msg);</script>");
		server.write("le.html", "<script runat=\"server\">write('load ' + request.query.realuri);</script>");
		server.write("re.html", "<script runat=\"server\">write('run ' + request.query.uri + ' ' + request.query.errmsg);</script>");
		server.write("bad.html", "<script runat=\"server\">var = 1;</script>");
		server.write("run.html", "<script runat=\"server\">x.y = 1;</script>");

		// The not-found page gets the requested URI in msg, the load error page in realuri, and
		// the run error page in uri together with errmsg.
		assertEquals("missing /none.html", server.get("/none.html"));
		assertEquals("load /bad.html", server.get("/bad.html"));
		String page = server.get("/run.html");
		assertTrue(page, page.matches("run /run.html \\d+-\\d+: .*x is not defined \\(/run.html line 1\\)"));
	}

	@Test
	public void redirectAndForward() throws Exception {
		start(new String[0]);
		server.write("r.html", "<script runat=\"server\">write('lost'); redirect('/t.html?a=1');</script>");
		server.write("f.html", "<script runat=\"server\">write('lost'); forward('t.html?a=2');</script>");
		server.write("bad.html", "<script runat=\"server\">redirect('/../../t.html');</script>");
		server.write("t.html", "<script runat=\"server\">write('target ' + request.query.a);</script>");

		// request does not follow redirects, so the 302 and its Location stay visible, and the
		// text written before redirect is not sent.
		HttpURLConnection c = server.request("/r.html", new String[0], null);
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location").endsWith("/t.html?a=1"));
		// forward resolves the relative t.html, passes its query and drops what the page wrote
		// before.
		assertEquals("target 2", server.get("/f.html"));
		// A redirect target that climbs above the root with .. answers with the built-in redirect
		// error page naming the target.
		String page = server.get("/bad.html");
		assertTrue(page, page.contains("<h2>An error has occured redirecting to a URL.</h2>"));
		assertTrue(page, page.contains("Target Url: /../../t.html"));
	}
}
