package com.lanroto.resource;

import static org.junit.Assert.*;

import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ESCompilerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String xml(ASTProgram p) throws Exception {
		StringWriter w = new StringWriter();
		p.writeXML(w, 0);
		return w.toString();
	}

	private static void assertParents(Node n) {
		for (int i = 0; i < n.jjtGetNumChildren(); i++) {
			assertSame(n, n.jjtGetChild(i).jjtGetParent());
			assertParents(n.jjtGetChild(i));
		}
	}

	@Test
	public void compiledPageReadsBackAsTheSameTree() throws Exception {
		File page = new File(tmp.getRoot(), "page.html");
		OutputStream os = new FileOutputStream(page);
		os.write(("<p>\u00e9\t&amp;</p>\n<script runat=\"server\">\n"
				+ "function f(a, b) { return a <= b ? 'x\\t\\n\\r\\01\\\\\\\"<&\\uffff' : 1e300 * 0x10; }\n"
				+ "var s = f(1, 2), t; s += \"\\ud83d\\ude00\"; for (var k in s) t = -s[k]++;\n"
				+ "</script>").getBytes("UTF-8"));
		os.close();

		assertTrue(new ESCompiler().compile(page));
		LoaderInterfaceImpl loader = new LoaderInterfaceImpl("UTF-8");
		ASTProgram compiled = (ASTProgram) loader.loadCompiled(new FileInputStream(new File(tmp.getRoot(), "page.obf")));
		ASTProgram parsed = (ASTProgram) loader.loadSource(true, new FileInputStream(page), new NoneMappingLineMapImpl("test"));

		String expected = xml(parsed);
		assertTrue(expected, expected.indexOf("value=\"x&#9;&#10;&#13;\\u0001\\\\&quot;&lt;&amp;\\uffff\"") > 0);
		assertEquals(expected, xml(compiled));
		assertParents(compiled);
	}
}
