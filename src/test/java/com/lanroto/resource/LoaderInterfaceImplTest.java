package com.lanroto.resource;

import static org.junit.Assert.*;

import com.lanroto.es.compiler.ASTLiteral;
import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.SimpleNode;
import com.lanroto.xa.objectmodel.fragment.BasicLineMap;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class LoaderInterfaceImplTest {

	private LoaderInterfaceImpl loader = new LoaderInterfaceImpl("UTF-8");

	private ASTProgram load(boolean page, String text, BasicLineMap map) throws Exception {
		return (ASTProgram) loader.loadSource(page, new ByteArrayInputStream(text.getBytes("UTF-8")), map);
	}

	/** the value of the literal last in the statement <code>f(literal)</code>, <code>var v = literal</code> ... */
	private static Object literal(ASTProgram p, int statement) {
		SimpleNode n = (SimpleNode) p.jjtGetChild(statement).jjtGetChild(0);
		n = (SimpleNode) n.jjtGetChild(n.jjtGetNumChildren() - 1);
		return ((ASTLiteral) (n instanceof ASTLiteral ? n : n.jjtGetChild(0))).getValue();
	}

	@Test
	public void markupTextAndServerScriptKeepTheirPageLines() throws Exception {
		BasicLineMap map = new BasicLineMap("page");
		ASTProgram p = load(true, "<p>a\"b\\c</p>\r\n"
				+ "<script runat=\"server\">\r"
				+ "var x = 1;\n"
				+ "x = 2; </script>tail\n"
				+ "<p>end</p>", map);
		int[] lines = { 1, 3, 4, 4, 5 };
		assertEquals(lines.length, p.jjtGetNumChildren());
		for (int i = 0; i < lines.length; i++) {
			assertEquals(lines[i], ((SimpleNode) p.jjtGetChild(i)).getLineNumber());
		}
		assertEquals("<p>a\"b\\c</p>\r\n", literal(p, 0));
		assertEquals("tail\n", literal(p, 3));
		assertEquals(new Integer(5), map.getDestLines(5).nextElement());
		assertEquals(new Integer(4), map.getSrcLines(4).nextElement());
	}

	@Test
	public void scriptFileKeepsItsLinesAndDecodesUnicodeEscapesOutsideQuotesAndLineEnds() throws Exception {
		BasicLineMap map = new BasicLineMap("script");
		ASTProgram p = load(false, "var s = 'a\\u0041';\n\n"
				+ "s = \"\\u0022\\u000a\";\n"
				+ "s = 1;", map);
		assertEquals("aA", literal(p, 0));
		assertEquals("\"\n", literal(p, 1));
		assertEquals(3, ((SimpleNode) p.jjtGetChild(1)).getLineNumber());
		assertEquals(4, ((SimpleNode) p.jjtGetChild(2)).getLineNumber());
		assertEquals(new Integer(4), map.getSrcLines(4).nextElement());
	}

	@Test
	public void aParseErrorCarriesItsPageLine() throws Exception {
		String[] pages = { "<p>\n</p><script runat=\"server\">\nvar = 1;\n</script>", "a = 1;\n\nb = @;" };
		for (int i = 0; i < pages.length; i++) {
			try {
				load(i == 0, pages[i], new BasicLineMap());
				fail(pages[i]);
			} catch (LoadException e) {
				assertTrue(e.hasParseException());
				assertEquals(3, e.getParseException().getErrorLine());
			}
		}
	}
}
