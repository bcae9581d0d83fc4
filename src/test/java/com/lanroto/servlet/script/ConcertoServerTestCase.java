package com.lanroto.servlet.script;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a ConcertoServer over a temporary document root and stops it after
 * each test.
 */
public abstract class ConcertoServerTestCase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ConcertoServer server;

	/**
	 * Starts the server on the temporary folder, with a new temporary directory.
	 *
	 * @param params the init parameters, names and values in turn
	 */
	void start(String[] params) throws Exception {
		// A fresh folder for the temporary directory on each start.
		server = new ConcertoServer(tmp.getRoot(), tmp.newFolder(), params);
	}

	@After
	public void stop() throws Exception {
		// server is null when the test never started one.
		if (server != null)
			server.stop();
	}
}
