/*
 * Exercises the general utilities: Parameters loading, typed reads and saving, DelimiterSpliter,
 * and XMLNormalizer including concurrent calls. It also covers PathHandler resolution and
 * refusals, Convert word packing and hex, and EscapeBackslashInputStream. runMain swaps System.out
 * and System.err for buffers to capture what a self-test main prints. It restores both in a
 * finally block even if main throws.
 */
package com.dradera.utils.general;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneralTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs a main, returning what it wrote to System.out and System.err. */
	private static String[] runMain(Runnable main) {
		// Kept first so the finally block can put the real streams back; otherwise later tests
		// would print into these buffers.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o));
		System.setErr(new PrintStream(e));
		try {
			main.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String[] {o.toString(), e.toString()};
	}

	@Test
	public void parametersLoadTypedValuesAndSave() throws Exception {
		File f = tmp.newFile("p.properties");
		FileWriter w = new FileWriter(f);
		w.write("name=value\nlist=a,b,c\nnumber=42\nflag=Yes\n");
		w.close();
		Parameters p = new Parameters(f.getPath(), false);
		assertEquals("value", p.get("name"));
		// A missing key reads as an empty string, not null.
		assertEquals("", p.get("missing"));
		assertArrayEquals(new String[] {"a", "b", "c"}, p.getStringArray("list"));
		assertArrayEquals(new char[] {'a', 'b', 'c'}, p.getCharArray("list"));
		assertEquals(42, p.intValueOf("number"));
		assertEquals(42L, p.longValueOf("number"));
		// A value that is not a number reads as 0 instead of throwing.
		assertEquals(0, p.intValueOf("name"));
		// "Yes" counts as true, while an arbitrary word such as "value" does not.
		assertTrue(p.is("flag"));
		assertFalse(p.is("name"));
		p.put("number", "7");
		assertEquals(7, p.intValueOf("number"));

		File saved = new File(tmp.getRoot(), "saved.properties");
		p.saveProperties(saved.getPath());
		Properties back = new Properties();
		FileInputStream in = new FileInputStream(saved);
		back.load(in);
		in.close();
		assertEquals("value", back.getProperty("name"));
		// The list is written back as its original comma-joined text.
		assertEquals("a,b,c", back.getProperty("list"));
	}

	@Test
	public void parametersSelfTestReportsNoFailure() {
		String[] printed = runMain(new Runnable() {
			public void run() {
				Parameters.main(new String[0]);
			}
		});
		// The self-test passes when it prints nothing to System.err.
		assertEquals("", printed[1]);
	}

	@Test
	public void delimiterSpliterKeepsQuotedFieldsTogether() {
		// The quoted "9,12" stays one field and keeps its quotes, so there are 4 fields, not 5.
		Vector v = DelimiterSpliter.Split("\"123\",456,789,\"9,12\"", ',');
		assertEquals(4, v.size());
		assertEquals("456", v.elementAt(1));
		assertEquals("\"9,12\"", v.elementAt(3));
		// With no delimiter in the text, the whole string is a single element.
		assertEquals(1, DelimiterSpliter.Split("1,2,3", '_').size());
		String out = runMain(new Runnable() {
			public void run() {
				DelimiterSpliter.main(new String[0]);
			}
		})[0];
		assertTrue(out.contains("number of elements = 4 expected result = 4"));
		assertFalse(out.contains("number of elements = 3 expected result = 4"));
	}

	@Test
	public void xmlNormalizerEscapesMarkup() throws Exception {
		assertEquals("&lt;a b=&apos;1&apos; c=&quot;2&quot;&gt;&amp;", XMLNormalizer.NormalizeString("<a b='1' c=\"2\">&"));
		StringBuffer sb = new StringBuffer();
		// This variant escapes only < and >, leaving quotes as they are, and appends to the given
		// buffer.
		XMLNormalizer.NormalizePCString("<'\">", sb);
		assertEquals("&lt;'\"&gt;", sb.toString());
		// pages normalize at the same time: each call gives its own characters
		final int[] wrong = {0};
		Thread other = new Thread() {
			public void run() {
				for (int i = 0; i < 100000; i++)
					if (!XMLNormalizer.NormalizeString("bbbb").equals("bbbb")) wrong[0]++;
			}
		};
		other.start();
		for (int i = 0; i < 100000; i++)
			if (!XMLNormalizer.NormalizeString("aaaa").equals("aaaa")) wrong[0]++;
		other.join();
		assertEquals(0, wrong[0]);
		String out = runMain(new Runnable() {
			public void run() {
				XMLNormalizer.main(new String[0]);
			}
		})[0];
		assertTrue(out.contains("datasource.location = &lt;/&gt; + datasource.location+&apos;environment=&apos;"));
	}

	@Test
	public void pathHandlerResolvesAndRefusesEscapes() {
		String sep = File.separator;
		// "../img/a.gif" from web/app climbs to web, then descends into img under /root.
		assertEquals("/root" + sep + "web" + sep + "img" + sep + "a.gif", PathHandler.InterpretPath("../img/a.gif", "web" + sep + "app", "/root"));
		// A leading slash resolves from the root and ignores the base directory.
		assertEquals("/root" + sep + "top.html", PathHandler.InterpretPath("/top.html", "web", "/root"));
		try {
			// With the fourth argument true, three .. steps from web/app would climb above /root
			// and are refused.
			PathHandler.InterpretPath("../../../etc/passwd", "web" + sep + "app", "/root", true);
			fail("escape above the root allowed");
		} catch (SecurityException e) {
			assertEquals("Illegal access: the path leads outside the permitted directory.", e.getMessage());
		}
		try {
			// The refusal also holds when the path ends in .. steps with no file name after them.
			PathHandler.InterpretPath("../../..", "web" + sep + "app", "/root", true);
			fail("trailing .. allowed to escape");
		} catch (SecurityException e) {
		}
		try {
			// A path starting with // is refused when the flag is set, even with a null base.
			PathHandler.InterpretPath("//etc/passwd", null, "/root", true);
			fail("OS path allowed");
		} catch (SecurityException e) {
		}
	}

	@Test
	public void convertWordsAndHex() {
		int[] ip = {0};
		// Each call appends two bytes, high byte first, and advances ip[0] by 2; 0x1234 gives 12
		// 34 and 200 gives 00 c8.
		byte[] buf = Convert.IntToWord(0x1234, new byte[0], ip);
		buf = Convert.IntToWord(200, buf, ip);
		assertEquals(4, ip[0]);
		assertEquals("12, 34, 00, c8", Convert.ArrayToHexString(buf, 0, 4));
		// Reset so WordToInt reads from the start, again moving ip[0] by 2 per word.
		ip[0] = 0;
		assertEquals(0x1234, Convert.WordToInt(buf, ip));
		assertEquals(200, Convert.WordToInt(buf, ip));
	}

	@Test
	public void escapeBackslashInputStreamDoublesBackslashes() throws Exception {
		EscapeBackslashInputStream in = new EscapeBackslashInputStream(new ByteArrayInputStream("a\\b\\\\".getBytes("ISO-8859-1")));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while((c = in.read()) != -1) out.write(c);
		// Each backslash is doubled: the one before b becomes two, and the two at the end become
		// four.
		assertEquals("a\\\\b\\\\\\\\", out.toString("ISO-8859-1"));
	}
}
