/*
 * Drives BinaryFile from pages run through Pages, writing and reading bytes and checking
 * positions, binary output, deletion and the error property. Script variables stay in the shared
 * context, so b from the first run is still there in the later runs.
 */
package com.lanroto.xa.objectmodel.binaryfile;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.Pages;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinaryFileObjectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aPageWritesAndReadsBytesAtPositionsAndSendsTheFileInBinaryMode() throws Exception {
		Pages pages = new Pages(folder.getRoot());
		// The second argument of setPosition picks the base: none or 0 is the start, 1 is the
		// current position and 2 is the end. After reading at 0 the position is 1, and 1 + 1 = 2
		// reads 200. From the end, 3 - 2 = 1 reads 66 and leaves the position at 2, not at the
		// end. Bytes read back unsigned, so 200 and 255 round-trip.
		assertEquals("true 3 3 true 65 200 66 2 false C68 true 255 200", pages.run("var b = new BinaryFile('data.bin');"
				+ "write(b.writeByte(65) && b.writeByte(66) && b.writeByte(200));"
				+ "write(' ' + b.getLength() + ' ' + b.getPosition() + ' ' + b.eof());"
				+ "b.setPosition(0); write(' ' + b.readByte()); b.setPosition(1, 1); write(' ' + b.readByte());"
				+ "b.setPosition(-2, 2); write(' ' + b.readByte() + ' ' + b.getPosition() + ' ' + b.eof());"
				+ "write(' ' + b.byteToString(67) + b.stringToByte('D') + ' ' + (b.lastModified() > 0));"
				+ "write(' ' + b.stringToByte(b.byteToString(255)) + ' ' + b.stringToByte(b.byteToString(200)));"));
		// In binary mode, write(b) sends the file's bytes to the response and adds nothing to the
		// text output.
		assertEquals("", pages.run("response.setBinaryMode(); write(b);"));
		assertTrue(Arrays.equals(new byte[] { 65, 66, (byte) 200 }, pages.sent.toByteArray()));
		assertEquals("true false", pages.run("write(b.del() + ' ' + b.exists())"));
		assertFalse(new File(folder.getRoot(), "data.bin").exists());
	}

	@Test
	public void failuresSetTheErrorProperty() throws Exception {
		Pages pages = new Pages(folder.getRoot());
		// The expected text shows four failures: a missing folder, writeByte with no value,
		// reading an empty file, and getLength after close. Each sets error and returns false or
		// -1.
		assertEquals("File not found: x.bin|false Write data not valid|-1 Access error: null|-1 File not found: ",
				pages.run("var m = new BinaryFile('none/x.bin'); write(m.error);"
						+ "var b = new BinaryFile('b.bin'); write('|' + b.writeByte() + ' ' + b.error);"
						+ "write('|' + b.readByte() + ' ' + b.error); b.close(); write('|' + b.getLength() + ' ' + b.error);"));
	}
}
