package com.lanroto.servlet.script;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Embedded Jetty on 127.0.0.1 serving a document root with a ScriptServlet
 * mapped as web.xml maps it, and also by path under /concerto/; other files
 * go to Jetty's default servlet.
 */
class ConcertoServer {

	static {
		// Set in a static block so that it applies before Jetty first logs; warnings only, to
		// stderr.
		System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
		System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
	}

	/**
	 * Every pattern maps the same holder, so a single ScriptServlet serves them all.
	 */
	static final String[] MAPPINGS = {"*.html", "*.htm", "*.xml", "*.js", "*.obf", "/concerto/*"};

	File root;
	File tmpDir;
	Server server;
	ScriptServlet servlet = new ScriptServlet();
	String lastBody;

	/**
	 * Starts the server.
	 *
	 * @param root the web application's root, the document root
	 * @param tmpDir the web application's temporary directory
	 * @param params the init parameters, names and values in turn
	 */
	ConcertoServer(File root, File tmpDir, String[] params) throws Exception {
		this.root = root;
		this.tmpDir = tmpDir;
		// Port 0 lets the system choose a free port; request reads back the one chosen.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.setResourceBase(root.getPath());
		// The servlet finds its temporary directory under this standard attribute.
		context.setAttribute("javax.servlet.context.tempdir", tmpDir);
		ServletHolder holder = new ServletHolder(servlet);
		// params holds pairs, so an odd length throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			holder.setInitParameter(params[i], params[i + 1]);
		}
		// The servlet is initialised when the server starts, not on the first request, so its
		// debugger port is open before a client connects.
		holder.setInitOrder(1);
		for (int i = 0; i < MAPPINGS.length; i++) {
			context.addServlet(holder, MAPPINGS[i]);
		}
		// Whatever no mapping above matches goes to Jetty's default servlet.
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
		server.start();
	}

	void stop() throws Exception {
		server.stop();
	}

	static File write(File root, String path, String text) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	File write(String path, String text) throws Exception {
		return write(root, path, text);
	}

	/**
	 * Sends a request; the body of the answer is kept in lastBody.
	 *
	 * @param path the path and query
	 * @param headers header names and values in turn
	 * @param form a url encoded form to post, or null
	 * @return the connection, answered
	 */
	HttpURLConnection request(String path, String[] headers, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
				+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path).openConnection();
		// Redirects are not followed, so tests see the redirect itself.
		c.setInstanceFollowRedirects(false);
		for (int i = 0; i < headers.length; i += 2) {
			c.setRequestProperty(headers[i], headers[i + 1]);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// For a status of 400 or more, getInputStream throws, so the error stream is read instead;
		// it may be null.
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while (in != null && (n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		// ISO-8859-1 maps each byte to one char, so any body decodes without loss.
		lastBody = body.toString("ISO-8859-1");
		return c;
	}

	String get(String path) throws Exception {
		request(path, new String[0], null);
		return lastBody;
	}
}
