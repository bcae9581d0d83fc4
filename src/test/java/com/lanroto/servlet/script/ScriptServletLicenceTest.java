/*
 * Checks the licence expiry: started with the given installation key, the servlet reports that it
 * has no licence key, expires at startTime plus UNCONTROLLED_TIME and serves pages until
 * licenceTask runs. From then on every URI gets the built-in expired page, or the
 * expired_error_page when configured.
 */
package com.lanroto.servlet.script;

import static org.junit.Assert.*;

import com.lanroto.fisk.LicenceKey;

import org.junit.Test;

/**
 * Job 4: without a valid installation key the servlet serves for
 * LicenceKey.UNCONTROLLED_TIME, then answers every request with the licence
 * expired page.
 */
public class ScriptServletLicenceTest extends ConcertoServerTestCase {

	@Test
	public void servesForTheUncontrolledTimeThenExpires() throws Exception {
		start(new String[] {"installation_key", "GGHH0123456789ab"});
		server.write("p.html", "<script runat=\"server\">write('served');</script>");
		ScriptServlet s = server.servlet;

		assertEquals(s.startTime + LicenceKey.UNCONTROLLED_TIME, s.getExpiryTime());
		assertTrue(s.getServletInfo().startsWith("Concerto, no licence key"));
		assertEquals("served", server.get("/p.html"));

		// Running the task directly stands in for waiting out the uncontrolled time.
		s.licenceTask.run();
		String page = server.get("/p.html");
		assertTrue(page, page.startsWith("<h2>The Concerto Licence Has Expired.</h2>"));
		assertTrue(page, page.contains(s.getServletInfo()));
		// A URI that matches no file gets the expired page too, not the not-found page.
		assertTrue(server.get("/other.html").startsWith("<h2>The Concerto Licence Has Expired.</h2>"));

		// Setting another key afterwards neither lifts the expiry nor moves the expiry time.
		s.setInstallationKeySetting("0123456789abcdef01234567");
		assertTrue(s.isExpired());
		assertEquals(s.startTime + LicenceKey.UNCONTROLLED_TIME, s.getExpiryTime());
		assertTrue(server.get("/p.html").startsWith("<h2>The Concerto Licence Has Expired.</h2>"));
	}

	@Test
	public void theConfiguredExpiredPage() throws Exception {
		start(new String[] {"expired_error_page", "/expired.txt"});
		server.write("expired.txt", "Please renew.");
		server.write("p.html", "served");
		// The expired page is a plain text file, and it is served as written.
		server.servlet.licenceTask.run();
		assertEquals("Please renew.", server.get("/p.html"));
	}
}
