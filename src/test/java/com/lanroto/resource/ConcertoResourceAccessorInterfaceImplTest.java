/*
 * Checks that the accessor maps virtual paths into the docs folder and gives null for paths that
 * climb above it or name missing files. It also checks that the accessor still opens a file named
 * by an absolute file system path after a double slash.
 */
package com.lanroto.resource;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConcertoResourceAccessorInterfaceImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keepsVirtualPathsInsideTheDocumentRoot() throws Exception {
		File docs = tmp.newFolder("docs");
		File page = new File(docs, "page.html");
		page.createNewFile();
		File outside = tmp.newFile("outside.txt");
		ConcertoResourceAccessorInterfaceImpl accessor = new ConcertoResourceAccessorInterfaceImpl(docs.getPath());

		// Canonical paths are compared so that spelling differences in the returned real path do
		// not matter.
		assertEquals(page.getCanonicalPath(), new File(accessor.getRealPath("/page.html")).getCanonicalPath());
		assertNull(accessor.getRealPath("/../outside.txt"));
		assertNull(accessor.getResourceAsStream("/../outside.txt"));
		assertNull(accessor.getResourceAsStream("/missing.html"));

		// an OS file spec (//<absolute path>) names a file of the file system
		InputStream in = accessor.getResourceAsStream("//" + outside.getAbsolutePath().replace(File.separatorChar, '/'));
		assertNotNull(in);
		in.close();
	}
}
