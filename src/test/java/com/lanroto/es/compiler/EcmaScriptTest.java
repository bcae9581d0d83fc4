package com.lanroto.es.compiler;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

public class EcmaScriptTest {

	private static ASTProgram parse(String script) throws ParseException {
		return new EcmaScript(new StringReader(script)).Program();
	}

	@Test
	public void insertsSemicolonsAndKeepsRestrictedProductionsAsEcma1Does() throws Exception {
		// The line break before ++b ends the first statement, so there are two statements rather
		// than a++ followed by b.
		assertEquals(2, parse("a\n++b").jjtGetNumChildren());
		assertEquals(2, parse("a = 1\nb = 2").jjtGetNumChildren());
		// The third child of the function node is its body; the newline after return ends that
		// statement, so the body holds an empty return and then the statement 1.
		SimpleNode body = (SimpleNode) parse("function f() { return\n1 }").jjtGetChild(0).jjtGetChild(2);
		assertEquals(2, body.jjtGetNumChildren());
		assertEquals(0, body.jjtGetChild(0).jjtGetChild(0).jjtGetNumChildren());
		String[] accepted = { "(a) = 1", "x = y = 1", "for (a.b in c) ;", "for (var i = 0 in o) ;",
				"if (a) b\nelse c", "x = .5e1 + 0x1F + 017 + 1.", "while (a) { if (b) break; continue }" };
		for (int i = 0; i < accepted.length; i++) {
			parse(accepted[i]);
		}
	}

	@Test
	public void refusesWhatEcma1DoesNotHaveWithTheLineOfTheError() {
		String[] refused = { "a + b = c", "a++ = 1", "for (a + b in c) ;", "if (a) b else c",
				"x = function () {}", "do {} while (a)", "var o = {}", "a === b", "break",
				"return 1", "function f() { function g() {} }", "var class", "s = '\\q'",
				"x = \"abc", "/* open", "a # b" };
		for (int i = 0; i < refused.length; i++) {
			try {
				// The first line always parses, so the error line shows whether the parser counts
				// lines correctly.
				parse("x;\n" + refused[i]);
				fail(refused[i]);
			} catch (ParseException e) {
				assertEquals(refused[i], 2, e.getErrorLine());
			}
		}
	}
}
