/*
 * Checks Library objects made from a script file: shared state across instances, bound functions,
 * prototypes per file path and an assignable name. It also checks that a failing call restores the
 * link count and that a missing or unnamed file is an error.
 */
package com.lanroto.xa.objectmodel.library;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import org.junit.Test;

public class LibraryObjectTest extends PageTestCase {

	@Test
	public void initRunsOnceAndTheFunctionsStayBoundToTheLibrary() throws Exception {
		pages.file("lib/count.js", "function init() { library.n = 10; }\n"
				+ "function next() { library.n = library.n + 1; return library.name + ':' + library.n; }");
		// The calls share one counter that init set to 10: a.next gives 11, b.next 12 and the
		// detached f 13, so f still reaches library when called alone; setPrototype answers true.
		assertEquals("lib/count.js:11 lib/count.js:12 lib/count.js:13 [Library /lib/count.js] true", pages.run(
				"var a = new Library('lib/count.js'); var b = new Library('lib/count.js'); var f = b.next;"
						+ "write(a.next() + ' ' + b.next() + ' ' + f() + ' ' + a.toString());"
						+ "var p = new Object(); p.kind = 'tool'; write(' ' + Library.setPrototype('lib/count.js', p));"));
		// The prototype set in the previous run still applies to a Library made in a later run,
		// and getPrototype returns it.
		assertEquals("tooltool", pages.run("write(new Library('lib/count.js').kind + Library.getPrototype('lib/count.js').kind)"));
		assertEquals("mine", pages.run("var l = new Library('lib/count.js'); l.name = 'mine'; write(l.name)"));
		// a script error in a library function leaves the scopes as they were
		pages.file("lib/bad.js", "function fail() { return z; }");
		int depth = context.getLinkCount();
		pages.assertError("new Library('lib/bad.js').fail()", "z is not defined");
		assertEquals(depth, context.getLinkCount());
	}

	@Test
	public void aMissingOrUnnamedLibraryIsAnError() throws Exception {
		// The error for a missing file names it with a leading slash.
		pages.assertError("new Library('none.js');", "/none.js");
		pages.assertError("new Library();", LibraryConstructor.NO_FILE_NAME);
	}
}
