/*
 * Checks the File object that page scripts build, running each script through Pages against a
 * temporary folder and comparing the text the script writes. The first test answers the root path
 * with the folder's path and makes two files under docs. It then inspects the directory, one of
 * its files by a relative name, and the same file by a name starting with two slashes. The second
 * test covers a missing file and an empty name.
 */
package com.lanroto.xa.objectmodel.file;

import static org.junit.Assert.*;

import com.lanroto.xa.RootPathProviderInterface;
import com.lanroto.xa.objectmodel.Pages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileObjectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aPageInspectsListsAndChangesFiles() throws Exception {
		final Pages pages = new Pages(folder.getRoot());
		// The provider answers the temporary root, so File.getRootPath in the script writes that
		// path, the last word of the second expected string.
		pages.context.setRootPathProvider(new RootPathProviderInterface() {
			public String getRootPath() {
				return pages.root.getPath();
			}
		});
		pages.file("docs/a.txt", "abc");
		pages.file("docs/b.html", "<p/>");
		String docs = pages.root.getPath() + "/docs";
		// list and listFiles both count a.txt and b.html, giving 2; the filter function keeps only
		// b.html, so the filtered array has length 1.
		assertEquals("true true false true true 2 2 1 b.html", pages.run("var d = new File('docs');"
				+ "write(d.exists() + ' ' + d.isDirectory() + ' ' + d.isFile() + ' ' + d.canRead() + ' ' + d.canWrite());"
				+ "write(' ' + d.list().length + ' ' + d.listFiles().length);"
				+ "function html(f) { return f.getName() == 'b.html'; }"
				+ "var h = d.listFiles(html); write(' ' + h.length + ' ' + h[0].getName());"));
		// Length 3 is the three bytes of abc. getPath and getParent keep two leading slashes
		// before the path while getJavaPath gives it without them.
		assertEquals("a.txt 3 //" + docs + "/a.txt " + docs + "/a.txt //" + docs + " docs true " + pages.root.getPath(),
				pages.run("var a = new File('docs/a.txt');"
						+ "write(a.getName() + ' ' + a.length() + ' ' + a.getPath() + ' ' + a.getJavaPath() + ' ' + a.getParent());"
						+ "write(' ' + a.getParentFile().getName() + ' ' + a.getParentFile().isDirectory() + ' ' + File.getRootPath())"));
		// A name starting with two slashes is taken as a full path, here the same a.txt. After del
		// removes it, the variable a from the previous run, still known to this Pages, answers
		// false to exists.
		assertEquals("true 1000000000000 true 3 true false", pages.run("var o = new File('//" + docs + "/a.txt');"
				+ "write(o.setLastModified(1000000000000) + ' ' + o.lastModified() + ' ' + o.setReadOnly());"
				+ "write(' ' + o.length() + ' ' + o.del() + ' ' + a.exists())"));
	}

	@Test
	public void aMissingFileAnswersFalseAndAnEmptyNameIsAnError() throws Exception {
		Pages pages = new Pages(folder.getRoot());
		// For a path whose folder is absent, each query here answers false or 0 instead of
		// failing, and list gives an empty array.
		assertEquals("false false 0 0 0 false", pages.run("var m = new File('none/x.txt');"
				+ "write(m.exists() + ' ' + m.isFile() + ' ' + m.length() + ' ' + m.lastModified() + ' ' + m.list().length + ' ' + m.del())"));
		pages.assertError("new File('');", FileConstructor.NO_FILE_NAME);
	}
}
