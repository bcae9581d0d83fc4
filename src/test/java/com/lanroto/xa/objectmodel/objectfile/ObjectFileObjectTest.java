/*
 * Checks ObjectFile, which loads an XML file of typed, named elements into a script object and
 * writes it back. Its lock and unlock serialize pages using the same file across threads. The
 * first test reads, changes, copies, merges, prunes and writes an object, then checks the file
 * text. Two tests run pages on other threads to show that a second lock waits for the holder's
 * unlock and that an interrupted waiter fails without taking the lock. The last covers a missing
 * file and empty names.
 */
package com.lanroto.xa.objectmodel.objectfile;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.Pages;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObjectFileObjectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aPageReadsAnXmlFileIntoAnObjectChangesItAndWritesIt() throws Exception {
		Pages pages = new Pages(folder.getRoot());
		pages.file("data.xml", "<object name=\"data.xml\"><string name=\"title\">Hi</string><number name=\"n\">2</number>"
				+ "<object name=\"sub\"><boolean name=\"on\">true</boolean><string name=\"x\">y</string></object>"
				+ "<array name=\"list\"><string name=\"0\">a</string></array></object>");
		// n reads as a number, so o.n * 2 gives 4; list has one element, a. copyTo writes copy.xml
		// with n already 3. remove answers 2 here, where two of its four dotted paths, sub.x and
		// title, exist.
		assertEquals("Hi4truea1|true 3 m 2|true", pages.run("var o = new ObjectFile('data.xml');"
				+ "write(o.title + o.n * 2 + o.sub.on + o.list[0] + o.list.length); o.n = 3;"
				+ "var c = o.copyTo('copy.xml'); write('|' + o.write() + ' ' + c.n); var e = new Object(); e.more = 'm'; o.merge(e);"
				+ "write(' ' + o.more + ' ' + o.remove('sub.x', 'none.y', 'title', 'sub.none')); write('|' + o.write())"));
		String xml = new String(Files.readAllBytes(new File(folder.getRoot(), "data.xml").toPath()), "UTF-8");
		assertTrue(xml, xml.indexOf("<number name=\"n\">3</number>") > 0 && xml.indexOf("<string name=\"more\">m</string>") > 0);
		// title is gone and sub keeps only on, now written with a class attribute.
		assertTrue(xml, xml.indexOf("title") < 0 && xml.indexOf("<object name=\"sub\" class=\"Object\"><boolean name=\"on\">true</boolean></object>") > 0);
		// A fresh Pages reads copy.xml from disk, so the copy was really written.
		assertEquals("3", new Pages(folder.getRoot()).run("write(new ObjectFile('copy.xml').n)"));
	}

	@Test(timeout = 10000)
	public void lockMakesAnotherPageWaitUntilUnlockOfThatObject() throws Exception {
		Pages first = new Pages(folder.getRoot());
		final Pages second = new Pages(folder.getRoot());
		first.file("shared.xml", "<object name=\"shared.xml\"/>");
		// The lock on shared.xml is still held when this run returns.
		first.run("var o = new ObjectFile('shared.xml'); o.lock(); o.step = 'first';");
		final String[] out = new String[1];
		Thread other = new Thread() {
			public void run() {
				try {
					out[0] = second.run("var o = new ObjectFile('shared.xml'); o.lock(); write(o.step); o.unlock();");
				} catch (Exception e) {
					out[0] = e.toString();
				}
			}
		};
		other.start();
		// After 300 ms the other thread must still be waiting in lock.
		other.join(300);
		assertTrue(other.isAlive());
		// Locking and unlocking another file leaves shared.xml locked, so the waiter stays
		// blocked.
		first.run("var y = new ObjectFile('other.xml'); y.lock(); y.unlock();");
		other.join(300);
		assertTrue(other.isAlive());
		// The waiter reads step only after this unlock, so it writes second, not first.
		first.run("o.step = 'second'; o.unlock();");
		other.join();
		assertEquals("second", out[0]);
	}

	@Test(timeout = 10000)
	public void aWaiterThatIsInterruptedLeavesTheLockToItsHolder() throws Exception {
		Pages first = new Pages(folder.getRoot());
		first.file("shared.xml", "<object name=\"shared.xml\"/>");
		first.run("var o = new ObjectFile('shared.xml'); o.lock();");
		// Each waiter has its own Pages; out keeps what each script wrote or its exception
		// message.
		final String[] out = new String[2];
		Thread[] waiters = new Thread[2];
		for (int i = 0; i < 2; i++) {
			final int n = i;
			final Pages other = new Pages(folder.getRoot());
			waiters[i] = new Thread() {
				public void run() {
					try {
						out[n] = other.run("var o = new ObjectFile('shared.xml'); o.lock(); write('locked'); o.unlock();");
					} catch (Exception e) {
						out[n] = e.getMessage();
					}
				}
			};
		}
		waiters[0].start();
		waiters[0].join(300);
		// Interrupting the blocked waiter makes its lock call fail with the message checked below.
		waiters[0].interrupt();
		waiters[0].join();
		assertTrue(out[0], out[0].startsWith("Unexpected exception in lock() function"));
		// The second waiter must still block, which shows the interrupted one left the lock with
		// the first page.
		waiters[1].start();
		waiters[1].join(300);
		assertTrue(waiters[1].isAlive());
		first.run("o.unlock();");
		waiters[1].join();
		assertEquals("locked", out[1]);
	}

	@Test
	public void aMissingFileGivesAnEmptyObjectAndWritingWhereItCannotSetsTheError() throws Exception {
		Pages pages = new Pages(folder.getRoot());
		// A missing file gives an object with no fields; writing into an absent folder answers
		// false and sets error, and copyTo with an empty name sets error to
		// ObjectFileObject.NO_FILE_NAME.
		String out = pages.run("var o = new ObjectFile('none/x.xml'); write(o.title + ' ' + o.write() + ' ' + (o.error != null));"
				+ "o.copyTo(''); write(' ' + o.error)");
		assertEquals("undefined false true " + ObjectFileObject.NO_FILE_NAME, out);
		pages.assertError("new ObjectFile('')", ObjectFileConstructor.NO_FILE_NAME);
	}
}
