/*
 * Checks how pages are found and kept: the example site under src/main/webapp; the extension and
 * /concerto/ URL forms with secondary path info and browser-language variants; recompiling an
 * edited page; serving the form compiled by ESCompiler while it is newer than the source; and
 * production mode keeping the first load until flushScriptCache.
 */
package com.lanroto.servlet.script;

import static org.junit.Assert.*;

import com.lanroto.resource.ESCompiler;

import java.io.File;

import org.junit.Test;

/**
 * Job 1: pages are served, found by the URL forms, recompiled when edited,
 * and served from their compiled form.
 */
public class ScriptServletPagesTest extends ConcertoServerTestCase {

	@Test
	public void servesTheExampleSite() throws Exception {
		// The server is built on the example site instead of through start; setting the inherited
		// field still lets the @After method stop it.
		server = new ConcertoServer(new File("src/main/webapp"), tmp.getRoot(), new String[0]);

		String index = server.get("/index.html");
		assertTrue(index, index.contains("<li>3 squared is 9</li>"));
		assertTrue(index, index.contains("<script>document.title = \"Concerto\";</script>"));
		// The server-side script elements are removed from the output, while the client script
		// stays.
		assertFalse(index, index.contains("runat"));
		assertEquals("text/plain", server.request("/hello.js", new String[0], null).getContentType());
		assertEquals("Hello from a .js page\n", server.lastBody);
		assertTrue(server.get("/request.html?name=World").contains("<h1>Hello, World</h1>"));
		assertTrue(server.get("/docs/").contains("The default document of /docs/."));
	}

	@Test
	public void findsPagesByTheUrlForms() throws Exception {
		// concerto.ini says true and the init parameter false; the language variants chosen below
		// show that the ini's value is the one in force.
		ConcertoServer.write(tmp.getRoot(), "WEB-INF/concerto.ini", "use_browser_language=true\n");
		start(new String[] {"use_browser_language", "false"});
		String show = "<script runat=\"server\">write(\"[\" + request.secondaryPathInfo + \"]\");</script>";
		server.write("page.html", "page " + show);
		server.write("page_de.html", "de");
		server.write("page_de_ch.html", "de_ch");
		server.write("dir/index.html", "dir index");

		assertEquals("dir index", server.get("/concerto/dir/"));
		// Without an extension /concerto/page finds page.html, and page.htm finds it as well.
		assertEquals("page []", server.get("/concerto/page"));
		assertEquals("page []", server.get("/page.htm"));
		// Whatever follows the page's own path, even another .html name, is passed as
		// secondaryPathInfo.
		assertEquals("page [/extra/info]", server.get("/concerto/page.html/extra/info"));
		assertEquals("page [/extra/x.html]", server.get("/page.html/extra/x.html"));
		// de-CH picks page_de_ch.html, de-AT falls back to page_de.html and fr to page.html.
		server.request("/page.html", new String[] {"Accept-Language", "de-CH"}, null);
		assertEquals("de_ch", server.lastBody);
		server.request("/page.html", new String[] {"Accept-Language", "de-AT"}, null);
		assertEquals("de", server.lastBody);
		server.request("/page.html", new String[] {"Accept-Language", "fr"}, null);
		assertEquals("page []", server.lastBody);
		// A stylesheet under /concerto/ is no page, so the servlet answers not found.
		assertTrue(server.get("/concerto/style.css").contains("Requested page was not found"));
	}

	@Test
	public void recompilesAnEditedPageAndServesTheNewerCompiledForm() throws Exception {
		start(new String[0]);
		File page = server.write("p.html", "<script runat=\"server\">write(1 + 1);</script>");
		assertEquals("2", server.get("/p.html"));
		server.write("p.html", "<script runat=\"server\">write(2 + 1);</script>");
		// The modified time is pushed ahead so the edit is seen as newer even within the same
		// second.
		page.setLastModified(System.currentTimeMillis() + 2000);
		assertEquals("3", server.get("/p.html"));

		// The compiled form holds the page of 2 + 1; with the source then made older it is served
		// as 3, and once the source is newer the source wins.
		assertTrue(new ESCompiler().compile(page));
		server.write("p.html", "<script runat=\"server\">write(\"source\");</script>");
		page.setLastModified(System.currentTimeMillis() - 100000);
		assertEquals("3", server.get("/p.html"));
		page.setLastModified(System.currentTimeMillis() + 4000);
		assertEquals("source", server.get("/p.html"));
		// Asking for .obf serves the compiled form directly, whatever the source says.
		assertEquals("3", server.get("/p.obf"));
	}

	@Test
	public void productionModeLoadsAPageOnce() throws Exception {
		start(new String[] {"production_mode", "true"});
		File page = server.write("p.html", "one");
		assertEquals("one", server.get("/p.html"));
		server.write("p.html", "two");
		// Even with a newer source, production mode keeps serving the first load until the cache
		// is flushed.
		page.setLastModified(System.currentTimeMillis() + 2000);
		assertEquals("one", server.get("/p.html"));
		server.servlet.flushScriptCache();
		assertEquals("two", server.get("/p.html"));
	}
}
