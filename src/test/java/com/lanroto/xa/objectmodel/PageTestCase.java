package com.lanroto.xa.objectmodel;

import com.lanroto.servlet.script.FragContext;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs pages of a temporary document root through {@link Pages}.
 */
public abstract class PageTestCase {

	/**
	 * Each test gets a fresh empty folder as the document root, and it is deleted afterwards, so
	 * files never carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Pages pages;
	protected FragContext context;

	@Before
	public void setUpContext() {
		// The folder exists once the rule has run, which is before any @Before method.
		pages = new Pages(folder.getRoot());
		// Tests set the request, locale or providers on this shared context before calling run.
		context = pages.context;
	}

	/**
	 * Writes the text as UTF-8, creating parent folders. Returns the File so a test can check it
	 * on disk.
	 */
	protected File file(String name, String text) throws Exception {
		pages.file(name, text);
		return new File(folder.getRoot(), name);
	}

	/** runs the server script as the page /page.html; returns what it wrote */
	protected String run(String script) throws Exception {
		// Variables a script sets stay in the context, so a later run in the same test can use
		// them.
		return pages.run(script);
	}
}
