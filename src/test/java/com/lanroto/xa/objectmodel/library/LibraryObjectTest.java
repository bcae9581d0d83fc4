package com.lanroto.xa.objectmodel.library;

import static org.junit.Assert.*;

import com.lanroto.es.objectmodel.ESException;
import com.lanroto.xa.objectmodel.Pages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryObjectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void initRunsOnceAndTheFunctionsStayBoundToTheLibrary() throws Exception {
		Pages pages = new Pages(folder.getRoot());
		pages.file("lib/count.js", "function init() { library.n = 10; }\n"
				+ "function next() { library.n = library.n + 1; return library.name + ':' + library.n; }");
		assertEquals("lib/count.js:11 lib/count.js:12 lib/count.js:13 [Library /lib/count.js] true", pages.run(
				"var a = new Library('lib/count.js'); var b = new Library('lib/count.js'); var f = b.next;"
						+ "write(a.next() + ' ' + b.next() + ' ' + f() + ' ' + a.toString());"
						+ "var p = new Object(); p.kind = 'tool'; write(' ' + Library.setPrototype('lib/count.js', p));"));
		assertEquals("tooltool", pages.run("write(new Library('lib/count.js').kind + Library.getPrototype('lib/count.js').kind)"));
	}

	@Test
	public void aMissingOrUnnamedLibraryIsAnError() throws Exception {
		Pages pages = new Pages(folder.getRoot());
		String[] scripts = { "new Library('none.js');", "new Library();" };
		String[] messages = { "/none.js", LibraryConstructor.NO_FILE_NAME };
		for (int i = 0; i < scripts.length; i++) {
			try {
				pages.run(scripts[i]);
				fail(scripts[i]);
			} catch (ESException e) {
				assertTrue(e.getMessage(), e.getMessage().indexOf(messages[i]) >= 0);
			}
		}
	}
}
