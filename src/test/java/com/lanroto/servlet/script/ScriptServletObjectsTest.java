/*
 * Checks what a page's script sees: the request object built from a POST with path info, query,
 * cookies, headers and a language; the response object setting content type, headers, cookies and
 * binary mode, with the encoding object reading WEB-INF/xooEncodings.ini; and the servlet and
 * project objects, a project being declared by init parameters and its values shared across its
 * pages.
 */
package com.lanroto.servlet.script;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;

import org.junit.Test;

/**
 * Job 2: the request, response, encoding, servlet and project objects of a page.
 */
public class ScriptServletObjectsTest extends ConcertoServerTestCase {

	static String page(String script) {
		return "<script runat=\"server\">" + script + "</script>";
	}

	@Test
	public void theRequestObject() throws Exception {
		start(new String[0]);
		server.write("r.html", page("var r = request; write(r.query.a + '|' + r.query.t.length + r.query.t[1] + '|' + r.form.f"
				+ " + '|' + r.cookies.c + '|' + r.headers['X-Test'] + '|' + r.pathInfo + '|' + r.secondaryPathInfo"
				+ " + '|' + r.locale + '|' + r.remoteHost + '|' + typeof r.jsession);"
				+ "createSession(); write('|' + request.jsession.id);"));

		// The query's %C3%A9 comes back as two ISO-8859-1 characters; t given twice makes an array
		// of length 2 whose t[1] is 2, so "22"; the form's a+b becomes "a b"; and de-CH becomes
		// the locale de_CH.
		HttpURLConnection c = server.request("/concerto/r.html/more?a=%C3%A9&t=1&t=2",
				new String[] {"Cookie", "c=v", "X-Test", "x", "Accept-Language", "de-CH"}, "f=a+b");
		// The session id exists only after createSession, so it is read from the body after the
		// last bar and checked against the cookie.
		String session = server.lastBody.substring(server.lastBody.lastIndexOf('|') + 1);
		assertEquals("\u00c3\u00a9|22|a b|v|x|/r.html/more|/more|de_CH|127.0.0.1|undefined|" + session, server.lastBody);
		assertTrue(c.getHeaderField("Set-Cookie").startsWith("JSESSIONID=" + session));
	}

	@Test
	public void theResponseAndEncodingObjects() throws Exception {
		start(new String[] {"include_charset", "true"});
		server.write("WEB-INF/xooEncodings.ini", "latin=ISO-8859-1\n");
		// The cookie's expires of 784111777000 ms is the date in the Set-Cookie header; response.h
		// adds the header X-One, and with include_charset the content type carries the charset of
		// the chosen encoding, latin.
		server.write("p.html", page("response.contentType = 'text/x-test'; response.h = 'X-One: 1';"
				+ "response.cookies = new Object(); response.cookies.k = 'v'; response.cookies.k.path = '/';"
				+ "response.cookies.k.expires = new Date(784111777000);"
				+ "encoding.currentValue = 'latin'; write(encoding.currentValue + encoding.supportedEncodings + '\\u00e9');"));
		// Output written before setBinaryMode is dropped.
		server.write("b.html", page("write('dropped'); response.setBinaryMode(); write('raw' + response.binaryMode);"));

		HttpURLConnection c = server.request("/p.html", new String[0], null);
		assertEquals("text/x-test; charset=\"ISO-8859-1\"", c.getContentType());
		assertEquals("1", c.getHeaderField("X-One"));
		assertEquals("k=v; expires=Sun, 06 Nov 1994 08:49:37 GMT; path=/", c.getHeaderField("Set-Cookie"));
		// The é is written as one ISO-8859-1 byte, so the body, read as that charset, shows it as
		// one character.
		assertEquals("latinlatin\u00e9", server.lastBody);
		assertEquals("rawtrue", server.get("/b.html"));
	}

	@Test
	public void theServletAndProjectObjects() throws Exception {
		start(new String[] {"enable_service_auditor", "true",
				"projects", "shop", "project_shop", "title=The Shop;currency=EUR;;X", "mine", "7"});
		server.write("s.html", page("var a = servlet.getAuditInfo(); write(servlet.info);"
				+ "write('|' + servlet.params.mine + '|' + servlet.accessCount + '|' + a.length + a[0].uri + '|' + typeof project);"
				+ "write('|' + servlet.context.getMimeType('logo.png'));"));
		server.write("shop/p.html", page("write(project.name + project.path + '|' + project.title + '|' + project.currency + '|');"
				+ "project.lock(); project.n = 'locked' + 1; project.unlock(); write(project.reload());"));
		server.write("shop/e.html", page("project.expire(project.n, 0);"));
		server.write("shop/n.html", page("write(project.n);"));

		// On the first request the access count is 1, the audit list holds just /s.html, and
		// project is undefined for a page outside a project folder.
		assertEquals(server.servlet.getServletInfo() + "|7|1|1/s.html|undefined|image/png", server.get("/s.html"));
		// The second request sees an access count of 2.
		assertTrue(server.get("/s.html").contains("|2|"));
		String p = server.get("/shop/p.html");
		// name and path both give shop, and reload writes the project's values as an XML object.
		assertTrue(p, p.startsWith("shop/shop|The Shop|EUR;X|<object name=\"project\" class=\"Project\">"));
		assertTrue(p, p.contains("<string name=\"n\">locked1</string>"));
		// Expiring n with a delay of 0 clears it after a moment, so the test waits 300 ms before
		// reading it back as null.
		server.get("/shop/e.html");
		Thread.sleep(300);
		assertEquals("null", server.get("/shop/n.html"));
	}
}
