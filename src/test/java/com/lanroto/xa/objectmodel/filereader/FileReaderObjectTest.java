/*
 * Reads a text file line by line from a page script with FileReader, and checks the error text and
 * later state when the file is missing.
 */
package com.lanroto.xa.objectmodel.filereader;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import org.junit.Test;

public class FileReaderObjectTest extends PageTestCase {

	@Test
	public void readsTheLinesOfATextFileBesideThePageThenNull() throws Exception {
		folder.newFolder("dir");
		// The lines end in \n and \r\n and hold a non-ASCII letter; readLine gives each without
		// its ending, then null, and close answers true, though the path climbs out of dir and
		// back.
		file("dir/in.txt", "a\n\u00e9\r\n");
		assertEquals("a|\u00e9|null true", run("var r = new FileReader('dir/../dir/in.txt'); var l;"
				+ "while ((l = r.readLine()) != null) write(l + '|'); write(l + ' ' + r.close());"));
	}

	@Test
	public void aMissingFileGivesTheError() throws Exception {
		// After the failed open, readLine answers null and replaces the error with File not open.
		assertEquals("File not found: none.txt null File not open",
				run("var r = new FileReader('none.txt'); write(r.error + ' ' + r.readLine() + ' ' + r.error);"));
	}
}
