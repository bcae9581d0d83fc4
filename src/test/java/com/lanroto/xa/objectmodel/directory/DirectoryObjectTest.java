/*
 * Checks that pages look up names through Directory, both with the default environment and with a
 * ContextEnvironment. The test binds greeting before the page runs. The settings the page gave and
 * the list of objects freed at the end of the request are read back from the context.
 */
package com.lanroto.xa.objectmodel.directory;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.Pages;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Directory over jetty-jndi, whose jndi.properties makes it the default provider.
 */
public class DirectoryObjectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aPageLooksUpNamesInTheDefaultAndAGivenEnvironment() throws Exception {
		new InitialContext().rebind("greeting", "hello");
		Pages pages = new Pages(folder.getRoot());
		// lookup gives a Java String, so the page calls its Java methods toUpperCase and length()
		// on it, giving HELLO and 5.
		assertEquals("HELLO 5", pages.run("var d = new Directory(); write(d.lookup('greeting').toUpperCase());"
				+ "var env = new ContextEnvironment(); env.initial = 'org.eclipse.jetty.jndi.InitialContextFactory';"
				+ "env.secPrincipal = 'p'; env.other = 'o'; var e = new Directory(env);"
				+ "write(' ' + e.lookup('greeting').length()); d.close(); e.close();"));
		// The field initial becomes INITIAL_CONTEXT_FACTORY and secPrincipal becomes
		// SECURITY_PRINCIPAL; other field names pass through unchanged.
		Hashtable settings = ((ContextEnvironmentObject) pages.context.get("env")).getProperties();
		assertEquals("org.eclipse.jetty.jndi.InitialContextFactory", settings.get(Context.INITIAL_CONTEXT_FACTORY));
		assertEquals("p", settings.get(Context.SECURITY_PRINCIPAL));
		assertEquals("o", settings.get("other"));
		// both are freed at the end of the request
		assertTrue(java.util.Arrays.asList(pages.context.getResourceHogs()).contains(pages.context.get("d")));
	}

	@Test
	public void aFailingLookupOrFactorySetsTheError() throws Exception {
		Pages pages = new Pages(folder.getRoot());
		// A failed lookup gives undefined and sets error. An unknown factory fails when the object
		// is built. Two arguments give INVALID_ARGUMENT_COUNT, and such an object has no context,
		// so its lookup gives undefined with NO_INITIAL_CONTEXT.
		String out = pages.run("var d = new Directory(); write(d.lookup('none/such') + '|' + d.error);"
				+ "var env = new ContextEnvironment(); env.initial = 'no.such.Factory';"
				+ "write('|' + new Directory(env).error + '|' + new Directory(1, 2).error);"
				+ "var bad = new Directory(1, 2); write('|' + bad.lookup('x') + ' ' + bad.error); bad.close();");
		assertTrue(out, out.startsWith("undefined|"));
		assertTrue(out, out.indexOf("|Unable to initialise object: ") > 0);
		assertTrue(out, out.endsWith("|" + DirectoryObject.INVALID_ARGUMENT_COUNT + "|undefined " + DirectoryObject.NO_INITIAL_CONTEXT));
	}
}
