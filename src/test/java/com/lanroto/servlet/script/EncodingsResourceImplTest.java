/*
 * Checks that an EncodingsResourceImpl built over a resource accessor rooted at a temporary folder
 * reads WEB-INF/xooEncodings.ini under that root, maps a listed name to its value, and lists only
 * the ini's names as supported.
 */
package com.lanroto.servlet.script;

import static org.junit.Assert.*;

import com.lanroto.resource.ConcertoResourceAccessorInterfaceImpl;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncodingsResourceImplTest {

	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void readsTheEncodingsIniUnderTheDocumentRoot() throws Exception {
		File webInf = root.newFolder("WEB-INF");
		FileWriter w = new FileWriter(new File(webInf, "xooEncodings.ini"));
		w.write("SJIS=Shift_JIS\n");
		w.close();
		EncodingsResourceImpl encodings = new EncodingsResourceImpl(
				new ConcertoResourceAccessorInterfaceImpl(root.getRoot().getPath()));
		assertEquals("Shift_JIS", encodings.getEncodingConversion("SJIS"));
		// A name the ini does not list, such as UTF-8 here, comes back unchanged, and it does not
		// join the supported list.
		assertEquals("UTF-8", encodings.getEncodingConversion("UTF-8"));
		assertArrayEquals(new String[] { "SJIS" }, encodings.getSupportedEncodings());
	}
}
