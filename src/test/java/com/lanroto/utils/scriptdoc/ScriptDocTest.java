/*
 * Runs ScriptDoc.main with a source folder and an output folder. It writes one HTML page per file,
 * named after the file's path with separators turned into underscores and .html added. It also
 * writes docs_overview.html, which links each function as name@file and each parameter as
 * param@function@file to anchors named function and function_param. A missing source folder prints
 * a message and creates no output.
 */
package com.lanroto.utils.scriptdoc;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptDocTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void documentsAFolderWithAPagePerFileAndAnIndex() throws Exception {
		File src = tmp.newFolder("src");
		File lib = new File(src, "lib");
		lib.mkdir();
		// calc.js holds a documented function with @param tags, a doc comment before an anonymous
		// function passed to register, and a one-line doc comment on a function that has no body.
		Files.write(new File(lib, "calc.js").toPath(), ("/**\n * Adds two numbers\n * @param a the first\n"
				+ " * @param b the second\n */\nfunction add(a, b)\n{\n  return a + b;\n}\n"
				+ "/**\n * Registers a handler\n */\nregister(function (e) {\n});\n/** Doubles a number */\nfunction twice(n)\n").getBytes());
		Files.write(new File(src, "page.html").toPath(), "<html><body>Hello</body></html>\n".getBytes());
		// a file that ends right after a doc comment still gets its page
		Files.write(new File(src, "tail.js").toPath(), "var x;\n/**\n * Trailing note.\n */".getBytes());
		File out = new File(tmp.getRoot(), "out");

		ScriptDoc.main(new String[] {src.getPath(), out.getPath()});

		// lib/calc.js becomes lib_calc.js.html.
		String calc = read(new File(out, "lib_calc.js.html"));
		assertTrue(calc.contains("<a name=\"add\">add</a>"));
		assertTrue(calc.contains("<a name=\"add_a\">a</a>"));
		assertTrue(calc.contains("<a name=\"add_b\">b</a>"));
		// A file with no script still gets a page, which shows its name in bold.
		assertTrue(read(new File(out, "page.html.html")).contains("<b>page.html</b>"));
		assertTrue(new File(out, "tail.js.html").exists());

		String index = read(new File(out, "docs_overview.html"));
		// the summary keeps its last letter when the description has no full stop
		assertTrue(index.contains("<a href=\"lib_calc.js.html#add\">add@calc.js</a>(a, b)</td><td class=\"text\">Adds two numbers</td>"));
		assertTrue(index.contains("<a href=\"lib_calc.js.html#add_b\">b@add@calc.js</a>"));
		assertTrue(index, index.contains("<a href=\"lib_calc.js.html#twice\">twice@calc.js</a>(n)</td><td class=\"text\">Doubles a number</td>"));
		assertTrue(index.contains("<a href=\"page.html.html\">page.html</a>"));
	}

	@Test
	public void endsWithAMessageWhenTheFolderDoesNotExist() throws Exception {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is captured to read the message, and the finally block restores it so later
		// tests print normally.
		System.setOut(new PrintStream(text));
		try {
			ScriptDoc.main(new String[] {new File(tmp.getRoot(), "none").getPath(), new File(tmp.getRoot(), "out").getPath()});
		} finally {
			System.setOut(out);
		}
		assertTrue(text.toString().startsWith("Not a folder: "));
		// The output folder is not created when the source is missing.
		assertFalse(new File(tmp.getRoot(), "out").exists());
	}
}
