/*
 * Checks XPathParser by rendering the node tree it builds as text and comparing it. Each node
 * appears with its image where it has one and its children in brackets. The tree is compared for
 * an absolute path with a predicate and a relative path with an axis and a prefixed name, and a
 * syntax error must report its column.
 */
package com.lanroto.xml.xpath;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

public class XPathParserTest {

	/** Renders a tree as Name=image(children...), images shown where set. */
	private static String tree(Node n) throws Exception {
		StringBuffer s = new StringBuffer(n.toString());
		try {
			// getDeclaredField finds only a field the node's own class declares; without one,
			// NoSuchFieldException is ignored and the node prints by name alone.
			Object image = n.getClass().getDeclaredField("image").get(n);
			if (image != null) s.append('=').append(image);
		} catch (NoSuchFieldException e) {
		}
		for (int i = 0; i < n.jjtGetNumChildren(); i++) {
			s.append(i == 0 ? "(" : " ").append(tree(n.jjtGetChild(i)));
		}
		return n.jjtGetNumChildren() > 0 ? s.append(')').toString() : s.toString();
	}

	private static String parse(String xpath) throws Exception {
		// XPath parses the whole text and returns the root node of the tree.
		return tree(new XPathParser(new StringReader(xpath)).XPath());
	}

	@Test
	public void buildsTheOptimisedTreeOfAnAbsoluteAndARelativePath() throws Exception {
		// The quotes are dropped from the literal 1, and the attribute step shows its axis as @
		// while child steps have an empty AbbreviatedAxisSpecifier.
		assertEquals("XPath(UnaryExpr(AbsoluteLocationPath(RelativeLocationPath("
				+ "Step(AbbreviatedAxisSpecifier NCName=doc) RelativeLocationPath("
				+ "Step(AbbreviatedAxisSpecifier NCName=item Predicate(EqualityExpr("
				+ "RelativeLocationPath(Step(AbbreviatedAxisSpecifier=@ NCName=id)) Literal=1))))))))",
				parse("/doc/item[@id = '1']"));
		assertEquals("XPath(UnaryExpr(RelativeLocationPath("
				+ "Step(AxisName=child QName(NCName=p NCName=item)) RelativeLocationPath("
				+ "Step(AbbreviatedAxisSpecifier=@ NCName=id)))))",
				parse("child::p:item/@id"));
	}

	@Test
	public void reportsASyntaxErrorWithItsPlace() throws Exception {
		try {
			parse("/doc/[");
			fail();
		} catch (ParseException e) {
			// Column 6 is the [ after /doc/.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Encountered \" \"[\" \"[ \"\" at line 1, column 6."));
		}
	}
}
