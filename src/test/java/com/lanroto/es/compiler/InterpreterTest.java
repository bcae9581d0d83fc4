/*
 * Runs scripts in a FragContext whose resources come from a temporary folder and whose output goes
 * to an XAWriterImpl. run parses a string, calls gen(false) and then run. output flushes the
 * writer as UTF-8 to give what the script wrote. The tests cover a page loaded through
 * LoaderInterfaceImpl, conversions and operators, name lookup, and prototypes. They also cover
 * Java objects, error messages with page and line, interrupting a running loop, and the evaluator.
 */
package com.lanroto.es.compiler;

import static org.junit.Assert.*;

import com.lanroto.es.objectmodel.ESException;
import com.lanroto.resource.ConcertoResourceAccessorInterfaceImpl;
import com.lanroto.resource.LoaderInterfaceImpl;
import com.lanroto.servlet.script.FragContext;
import com.lanroto.xa.XAWriterImpl;
import com.lanroto.xa.objectmodel.fragment.BasicLineMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InterpreterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FragContext context() {
		FragContext c = new FragContext(null, new ConcertoResourceAccessorInterfaceImpl(folder.getRoot() + File.separator));
		c.setWriter(new XAWriterImpl(null));
		return c;
	}

	private static String output(ContextInterface c) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		c.getWriter().flush(os, "UTF-8");
		return os.toString("UTF-8");
	}

	/** runs the script in a new context and gives what it wrote */
	private String run(String script) throws Exception {
		FragContext c = context();
		ASTProgram p = new EcmaScript(new StringReader(script)).Program();
		p.gen(false);
		p.run(c);
		return output(c);
	}

	@Test
	public void aPageRunsInItsContextAndWritesWhatItComputes() throws Exception {
		FileOutputStream os = new FileOutputStream(new File(folder.getRoot(), "page.html"));
		// The markup around the three server scripts must come out unchanged, and addTo is usable
		// before its declaration in the same script.
		os.write(("<h1>Sums</h1>\n"
				+ "<script runat=\"server\">\n"
				+ "function Account(owner) { this.owner = owner; this.total = 0; }\n"
				+ "Account.prototype.add = addTo;\n"
				+ "function addTo(n) { this.total += n; return this; }\n"
				+ "var a = new Account('ann');\n"
				+ "for (var i = 1; i <= 4; i++) a.add(i * i);\n"
				+ "</script><p><script runat=\"server\">write(a.owner + ': ' + a.total);</script></p>\n"
				+ "<script runat=\"server\">var m = new Array(); m[2] = Math.max(3, 7); write(m.length + ',' + m[2]);</script>\n").getBytes("UTF-8"));
		os.close();
		FragContext c = context();
		// The line map is handed to loadSource, which fills it as it reads the page.
		BasicLineMap map = new BasicLineMap("/page.html");
		ASTProgram p = (ASTProgram) new LoaderInterfaceImpl("UTF-8").loadSource(true,
				c.getResourceAsInputStream("/page.html"), map);
		p.setSourceName("/page.html");
		p.run(c);
		// a.total is 1 + 4 + 9 + 16 = 30; assigning m[2] makes the length 3.
		assertEquals("<h1>Sums</h1>\n<p>ann: 30</p>\n3,7\n", output(c));
	}

	@Test
	public void conversionsAndOperatorsFollowEcma1() throws Exception {
		// + runs left to right, so 'a' + 1 + 2 is "a12" but 1 + 2 + 'a' is "3a"; * turns both
		// strings into numbers, giving 12.
		assertEquals("a12 3a 12 NaN 0.30000000000000004 1e+21", run("write('a' + 1 + 2); write(' ' + (1 + 2 + 'a'));"
				+ "write(' ' + '3' * '4'); write(' ' + (1 - 'x')); write(' ' + (0.1 + 0.2)); write(' ' + 1e21)"));
		// null equals undefined but not 0, NaN is unequal to itself, and '10' converts to 10, so 2
		// >= '10' is false.
		assertEquals("true true true false false true false true", run("write(('1' == 1) + ' ' + (true == 1) + ' ' + (null == void 0)"
				+ "+ ' ' + (null == 0) + ' ' + (0/0 == 0/0) + ' ' + (0/0 != 0/0) + ' ' + ('b' < 'a') + ' ' + (2 >= '10' == false))"));
		// typeof on an undeclared name or on a missing property gives "undefined" without an
		// error, and typeof null is "object".
		assertEquals("undefined number string object function boolean object undefined",
				run("var o = new Object(); write(typeof x + ' ' + typeof 1 + ' ' + typeof 's' + ' ' + typeof null"
						+ "+ ' ' + typeof write + ' ' + typeof (1 < 2) + ' ' + typeof o + ' ' + typeof o.none)"));
		// 1 << 31 wraps to the smallest 32-bit int, and 5&3|8^1 is 1|9 = 9. The compound steps
		// give 10%3 = 1, 4, 2, 3, 0, -1, then -0.5.
		assertEquals("-2147483648 4294967295 -4 9 -0.5", run("write((1 << 31) + ' ' + (-1 >>> 0) + ' ' + (-16 >> 2)"
				+ "+ ' ' + (5 & 3 | 8 ^ 1)); var e = 10; e %= 3; e <<= 2; e >>>= 1; e |= 1; e ^= 3; e -= 1; e /= 2; write(' ' + e)"));
		// The ++ and -- results read 5 6 7 7 6. || and && give back one of their operands, not a
		// boolean.
		assertEquals("5 6 7 7 6|or and null f|undefined-3-6true", run("var y = 5; write(y++ + ' ' + y + ' ' + ++y + ' ' + y-- + ' ' + y);"
				+ "write('|' + (0 || 'or') + ' ' + (1 && 'and') + ' ' + (null && 1) + ' ' + (0 ? 't' : 'f'));"
				+ "write('|'); write(void 0); write(-'3'); write(~5); write(!0)"));
	}

	@Test
	public void namesResolveThroughFunctionsWithAndTheGlobals() throws Exception {
		// g = 7 inside f creates a global. The var inside the untaken if still declares late for
		// all of h. Inside with, c = 4 creates a global because q has no c, so q.c is undefined.
		// getTime() / 1000 is 1.
		assertEquals("7 1 inner undefined 3 undefined 4|1 false",
				run("var v = 1; function f() { var v = 'inner'; g = 7; return v; }\n"
						+ "function h() { if (false) { var late = 1; } return typeof late; }\n"
						+ "var r = f(); write(g + ' ' + v + ' ' + r + ' ' + h());\n"
						+ "var q = new Object(); q.a = 1; q.b = 2;\n"
						+ "with (q) { write(' ' + (a + b)); c = 4; } write(' ' + q.c + ' ' + c);\n"
						+ "var d = new Date(1000); with (d) { write('|' + getTime() / 1000); }\n"
						+ "delete q.a; write(' ' + (typeof q.a != 'undefined'));"));
		try {
			run("var x = 1;\nx = y + 1;");
			fail();
		} catch (ESException e) {
			// Reading an undeclared name throws, naming the variable and the line of its
			// statement.
			assertEquals("y is not defined (line 2)", e.getMessage());
		}
		try {
			run("var o = null;\no.x = 1;");
			fail();
		} catch (ESException e) {
			assertEquals(2, e.getStatement().getLineNumber());
		}
	}

	@Test
	public void objectsFindPropertiesThroughTheirPrototypes() throws Exception {
		// for-in lists the own properties n and m before the prototype's shared. Assigning
		// o.shared hides the prototype's function only for o, so new P(6).shared() still gives 12.
		// a[4] makes the length 5, and setting the length shrinks it to 2. A Date subtracts and
		// compares as its millisecond time.
		assertEquals("n,m,shared,|3 6|sq 12|5 2|1000 1000 true|7", run(
				"function P(n) { this.n = n; this.m = 2; }\n"
						+ "P.prototype.shared = twice;\n"
						+ "function twice() { return this.n * 2; }\n"
						+ "var o = new P(3); var names = '';\n"
						+ "for (var k in o) names += k + ',';\n"
						+ "write(names + '|' + o.n + ' ' + o.shared());\n"
						+ "o.shared = sq; function sq() { return 'sq'; }\n"
						+ "write('|' + o.shared() + ' ' + new P(6).shared());\n"
						+ "var a = new Array(); a[0] = 'x'; a[4] = 'y'; write('|' + a.length); a.length = 2; write(' ' + a.length);\n"
						+ "var d = new Date(1000); write('|' + d.getTime() + ' ' + (d - 0) + ' ' + (d < 2000));\n"
						+ "var v = 5; v.prototype = new Object(); v.prototype.k = 7; var w = v; write('|' + w.k);"));
		// The parsed GMT date gives 784111777000 ms and survives a round trip through
		// toInternetTime; 31 February is not accepted and gives NaN.
		assertEquals("784111777000 true NaN", run("var d = new Date('Sun, 06 Nov 1994 08:49:37 GMT'); write(d.getTime());"
				+ "write(' ' + (new Date(d.toInternetTime()).getTime() == d.getTime()));"
				+ "write(' ' + new Date('Tue, 31 Feb 2023 10:00:00 GMT').getTime())"));
		try {
			run("var n = 1;\nvar o = new n();");
			fail();
		} catch (ESException e) {
			assertEquals("n is not a constructor (line 2)", e.getMessage());
		}
	}

	@Test
	public void javaObjectsAreReachedThroughTheirPackages() throws Exception {
		// A Java package is reached both by its bare name and through Packages, and typeof on a
		// package is "object".
		assertEquals("abcd 4 true", run("var sb = new java.lang.StringBuffer('ab'); sb.append('cd');"
				+ "write(sb.toString() + ' ' + Packages.java.lang.Math.max(3, 4) + ' ' + (typeof java.util == 'object'))"));
		// A Java array from split has a length and indexes, is neither null nor false, and takes
		// assignments. It converts to comma-joined text, so join(';') on a one-element array shows
		// just that text.
		assertEquals("3 b false z,b,c y z,b,c", run("var parts = new java.lang.String('a,b,c').split(',');"
				+ "write(parts.length + ' ' + parts[1] + ' ' + (parts == null)); parts[0] = 'z'; write(' ' + parts)"
				+ "; write(parts ? ' y' : ' n'); var a = new Array(); a[0] = parts; write(' ' + a.join(';'))"));
		ASTProgram p = new EcmaScript(new StringReader("var l = new java.util.ArrayList();\nl.foo = 1;")).Program();
		p.setSourceName("/x.html");
		try {
			p.run(context());
			fail();
		} catch (ESException e) {
			// An unknown property set on a Java object throws; because setSourceName was called,
			// the message ends with the page and line.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot set Java field foo: "));
			assertTrue(e.getMessage(), e.getMessage().endsWith(" (/x.html line 2)"));
		}
	}

	@Test
	public void aRuntimeErrorNamesThePageAndLineOfItsStatement() throws Exception {
		ASTProgram p = new EcmaScript(new StringReader("function f(o) {\n  return o.missing();\n}\nvar o = new Object();\nf(o);")).Program();
		p.setSourceName("/app/page.html");
		try {
			p.run(context());
			fail();
		} catch (ESException e) {
			assertEquals("missing is not a function (/app/page.html line 2)", e.getMessage());
		}
	}

	@Test(timeout = 10000)
	public void interruptFromAnotherThreadStopsARunningLoop() throws Exception {
		final FragContext c = context();
		ASTProgram p = new EcmaScript(new StringReader("var i = 0;\nwhile (true) { i++; }")).Program();
		new Thread() {
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				// Interrupts the context 200 ms into the endless loop; the 10-second test timeout
				// fails the test if the loop does not stop.
				c.interrupt();
			}
		}.start();
		try {
			p.run(c);
			fail();
		} catch (InterruptException e) {
			// i > 0 shows the loop had run before it was stopped, and the variable can still be
			// read from the context afterwards.
			assertTrue(((ESObjectValueInterface) c.get("i")).doubleValue() > 0);
		}
	}

	@Test
	public void evaluatorReportsASyntaxErrorAndRunsAValidString() throws Exception {
		FragContext c = context();
		// A syntax error comes back in the result instead of being thrown, with its line in the
		// evaluated string.
		EcmaScriptEvaluationResult r = new EcmaScriptEvaluator("x = 1;\ny = ;", c).evaluate();
		assertTrue(r.evaluationFailed());
		assertEquals(2, r.getParseException().getErrorLine());
		EcmaScriptEvaluator e = new EcmaScriptEvaluator(c);
		e.setEvalString("write(6 * 7)");
		assertTrue(e.evaluate().evaluationOk());
		// Both evaluators share c; the first one did not parse, so the only output is 42.
		assertEquals("42", output(c));
	}
}
