/*
 * Tests ESAnalyser, which reads one file and reports what it finds in its scripts as XML. The
 * analyser helper writes the text to a temporary file as UTF-8 and builds an analyser over that
 * file. The finding helper builds the expected element for one warning in page.html. The tests
 * show that analyse() returns false when there are findings or a load error and true when the
 * script has none, and that getResult() gives the XML report.
 */
package com.lanroto.utils.clp;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ESAnalyserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ESAnalyser analyser(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		OutputStream os = new FileOutputStream(f);
		os.write(text.getBytes("UTF-8"));
		os.close();
		return new ESAnalyser(f);
	}

	private static String finding(String message, int line) {
		return "<script_analyser><file>page.html</file><type>Warning</type><message>" + message
				+ "</message><line>" + line + "</line></script_analyser>";
	}

	@Test
	public void reportsEachFindingWithItsPageLine() throws Exception {
		ESAnalyser a = analyser("page.html", "<html>\n"
				+ "<script runat=\"server\">\n"
				+ "var n = 1;\n"
				+ "n += 2; n = 3;\n"
				+ "</script><p>text</p>\n"
				+ "<script>client += 1;</script>\n"
				+ "<SCRIPT RUNAT='SERVER'>var d = new java.util.Date();\n"
				+ "for (var k in request) n >>>= 1;</SCRIPT>\n");
		String results = "<results>" + finding("Assignment operator found", 4)
				+ finding("Java constructor found", 7) + finding("For var in statement found", 8)
				+ finding("Assignment operator found", 8) + "</results>";
		assertFalse(a.analyse());
		assertEquals(results, a.getResult());
		// analysed again, each finding comes once, in XML that parses
		assertFalse(a.analyse());
		assertEquals(results, a.getResult());
		// Parsing the expected text checks that the report is well-formed XML.
		javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(results)));
	}

	@Test
	public void reportsNothingForACleanScriptAndTheLoadExceptionForASyntaxError() throws Exception {
		// A for-in without var and plain assignments give no finding, so analyse() is true and the
		// results element is empty.
		ESAnalyser a = analyser("clean.js", "var a = 1;\nfor (a in b) a = 2;\n");
		assertTrue(a.analyse());
		assertEquals("<results></results>", a.getResult());

		a = analyser("bad.js", "var a = 1;\nif (a) {\n  a = ;\n}\n");
		assertFalse(a.analyse());
		String r = a.getResult();
		// The file element holds the temporary file's full path, which differs from run to run, so
		// only the start, the end and the parser message are checked.
		assertTrue(r, r.startsWith("<results><script_analyser><load_exception><file>"));
		assertTrue(r, r.indexOf("bad.js</file><message>com.lanroto.resource.LoadException: Encountered \" \";\" \"; \"\" at line 3, column 7.") > 0);
		assertTrue(r, r.endsWith("</message></load_exception></script_analyser></results>"));
	}
}
