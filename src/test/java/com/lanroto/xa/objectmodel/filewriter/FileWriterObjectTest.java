/*
 * Checks FileWriter from page scripts: writing, appending, and a writer left open. It also checks
 * that context.reset closes such a writer, and the error of a file that cannot be opened.
 */
package com.lanroto.xa.objectmodel.filewriter;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileWriterObjectTest extends PageTestCase {

	/**
	 * Reads a file of the temporary folder as UTF-8 so the non-ASCII letter the script wrote
	 * compares equal.
	 */
	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), "UTF-8");
	}

	@Test
	public void writesAndAppendsTextBesideThePageAndAFileLeftOpenIsClosedByReset() throws Exception {
		// The second writer opens out.txt in append mode, so 2 follows the first line; the third
		// writer is never closed by the script.
		assertEquals("true", run("var w = new FileWriter('out.txt'); w.write('\u00e91\\n'); w.close();"
				+ "w = new FileWriter('out.txt', true); w.write(2); write(w.close());"
				+ "new FileWriter('open.txt').write('left');"));
		assertEquals("\u00e91\n2", read("out.txt"));
		// reset must come before the read, since the test expects reset to close the writer the
		// page left open so that its text reaches open.txt.
		context.reset();
		assertEquals("left", read("open.txt"));
	}

	@Test
	public void aFileThatCannotBeOpenedGivesTheError() throws Exception {
		// The folder none does not exist, so the open fails; write then answers false and the
		// error becomes File not open.
		assertEquals("Can not write to file: out.txt false File not open",
				run("var w = new FileWriter('none/out.txt'); write(w.error + ' ' + w.write('x') + ' ' + w.error);"));
	}
}
