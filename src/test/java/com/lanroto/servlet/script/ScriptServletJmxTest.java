/*
 * Checks the JMX side of the servlet: MBeans named after the web app's folder, whose changes are
 * saved in WEB-INF/concerto.ini and come back after a restart, are unregistered on stop and fail
 * with a configuration exception when the ini cannot be written; and the HTML console set up from
 * conf/ConcertoJMXConsole.properties in the working directory, which checks Basic credentials.
 */
package com.lanroto.servlet.script;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Base64;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * Job 10: the settings administered over JMX, kept in WEB-INF/concerto.ini,
 * and the HTML adaptor's console, reached at 127.0.0.1.
 */
public class ScriptServletJmxTest extends ConcertoServerTestCase {

	@Test
	public void settingChangedThroughTheMBeanServerIsKept() throws Exception {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		// The names are built before the server starts; the webapp key is the temporary root's
		// folder name.
		ObjectName errorPages = new ObjectName("com.lanroto:webapp=" + tmp.getRoot().getName() + ",name=ErrorPages");
		ObjectName general = new ObjectName("com.lanroto:webapp=" + tmp.getRoot().getName() + ",name=General");
		start(new String[] {"max_page_runtime", "30"});
		server.write("nf.html", "<script runat=\"server\">write('missing ' + request.query.msg);</script>");
		// No not-found page is configured yet, so the built-in one answers.
		assertTrue(server.get("/none.html").contains("Requested page was not found"));

		mbs.setAttribute(errorPages, new Attribute("NotFoundErrorPage", "/nf.html"));
		assertEquals("missing /none.html", server.get("/none.html"));
		// a default document added joins the built-in ones
		mbs.invoke(general, "addDefaultDocument", new Object[] {"start.html"}, new String[] {"java.lang.String"});
		assertEquals("index.html", ((String[]) mbs.getAttribute(general, "DefaultDocuments"))[0]);
		assertEquals("start.html", ((String[]) mbs.getAttribute(general, "DefaultDocuments"))[6]);
		server.stop();
		// Stopping the server unregisters its MBeans.
		assertFalse(mbs.isRegistered(general));

		// The same init parameters are passed again, yet the error page set over JMX comes back,
		// read from concerto.ini.
		start(new String[] {"max_page_runtime", "30"});
		assertEquals("/nf.html", mbs.getAttribute(errorPages, "NotFoundErrorPage"));
		assertEquals(Integer.valueOf(30), mbs.getAttribute(general, "MaxPageRuntime"));
		assertEquals("missing /none.html", server.get("/none.html"));

		// A directory in place of concerto.ini makes saving fail; the MBean server wraps the
		// servlet's ConcertoServletConfigurationException in an MBeanException.
		File ini = new File(tmp.getRoot(), "WEB-INF/concerto.ini");
		ini.delete();
		ini.mkdir();
		try {
			mbs.setAttribute(general, new Attribute("MaxPageRuntime", Integer.valueOf(5)));
			fail();
		} catch (MBeanException e) {
			assertTrue(e.getTargetException() instanceof ConcertoServletConfigurationException);
		}
	}

	@Test
	public void consoleAsksForItsCredentials() throws Exception {
		File conf = new File("conf/ConcertoJMXConsole.properties");
		// The test is skipped when the properties file already exists, so it never overwrites or
		// deletes one it did not write.
		assumeFalse(conf.exists());
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		// The file is deleted as soon as start returns, so the settings must have been read during
		// start.
		ConcertoServer.write(new File("."), conf.getPath(), "jmxPort=" + port + "\nusername=admin\npassword=right\n");
		try {
			start(new String[0]);
		} finally {
			conf.delete();
			conf.getParentFile().delete();
		}

		// A wrong password gets 401; the right one gets the first page, which lists the General
		// MBean of this web app.
		assertEquals(401, console(port, "admin:wrong").getResponseCode());
		HttpURLConnection c = console(port, "admin:right");
		assertEquals(200, c.getResponseCode());
		String page = new String(c.getInputStream().readAllBytes(), "ISO-8859-1");
		assertTrue(page, page.contains("name=General,webapp=" + tmp.getRoot().getName()));
	}

	/**
	 * Opens the console's first page as a user, once the console listens.
	 */
	HttpURLConnection console(int port, String user) throws Exception {
		// The console may not listen yet, so a refused connection is retried every 100 ms; the
		// attempt with i at 50, the 51st, rethrows.
		for (int i = 0;; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes("UTF-8")));
			try {
				c.getResponseCode();
				return c;
			} catch (ConnectException e) {
				if (i == 50)
					throw e;
				Thread.sleep(100);
			}
		}
	}
}
