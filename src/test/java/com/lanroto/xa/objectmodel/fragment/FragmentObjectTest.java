/*
 * Checks Fragment objects built from a page file. The file's function named after the file acts as
 * the constructor, and execute renders the whole file. Prototype changes are keyed by file path.
 * Script errors thrown while building, calling or executing a fragment must leave the context's
 * link count as before.
 */
package com.lanroto.xa.objectmodel.fragment;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import org.junit.Test;

public class FragmentObjectTest extends PageTestCase {

	@Test
	public void aPageBuildsAFragmentCallsItsMethodsAndExecutesIt() throws Exception {
		// The top-level write(1 + 1) shows only in execute's output, not at construction, as the
		// expected text proves.
		pages.file("parts/menu.html", "<ul><script runat=\"server\">\n"
				+ "function menu(title, n) { this.title = title; this.n = n; this.item = item; }\n"
				+ "function item(name) { return '<li>' + this.title + ':' + name + '</li>'; }\n"
				+ "write(1 + 1);</script></ul>");
		// The arguments Main and 2 go to menu, the function named after the file; execute writes
		// the markup with the script's output inside, and toString gives the path with a leading
		// slash.
		assertEquals("Main 2 <li>Main:a</li>|<ul>2</ul>|[Fragment /parts/menu.html]", pages.run(
				"var m = new Fragment('parts/menu.html', 'Main', 2); write(m.title + ' ' + m.n + ' ' + m.item('a'));"
						+ "write('|'); m.execute(); write('|' + m.toString());"));
		// A single property, a named function, a property set on the object getPrototype returns,
		// and then a whole new prototype object each reach fragments built afterwards.
		assertEquals("nav x! v mine", pages.run("Fragment.setPrototypeProperty('parts/menu.html', 'kind', 'nav');"
				+ "function shout() { return this.title + '!'; } Fragment.setPrototype('parts/menu.html', 'shout', shout);"
				+ "Fragment.getPrototype('parts/menu.html').other = 'v';"
				+ "var f = new Fragment('parts/menu.html', 'x'); write(f.kind + ' ' + f.shout() + ' ' + f.other);"
				+ "var p = new Object(); p.own = 'mine'; Fragment.setPrototype('parts/menu.html', p);"
				+ "write(' ' + new Fragment('parts/menu.html', 'y').own)"));
	}

	@Test
	public void aScriptErrorInAFragmentLeavesTheScopesAsTheyWere() throws Exception {
		pages.file("bad.html", "<script runat=\"server\">function bad(n) { this.f = f; if (n) z; }\nfunction f() { return z; }\nz;</script>");
		// Each of the three failures below must bring the link count back to this value.
		int depth = context.getLinkCount();
		// With 1 the constructor bad reads the undefined z; with 0 it succeeds, and z is then
		// reached through the method f or through the top-level statement on execute.
		pages.assertError("new Fragment('bad.html', 1)", "z is not defined");
		assertEquals(depth, context.getLinkCount());
		pages.assertError("new Fragment('bad.html', 0).f()", "z is not defined");
		assertEquals(depth, context.getLinkCount());
		pages.assertError("new Fragment('bad.html', 0).execute()", "z is not defined");
		assertEquals(depth, context.getLinkCount());
	}

	@Test
	public void aMissingOrUnnamedFragmentIsAnError() throws Exception {
		// A missing file shows up as a parse error naming the file.
		pages.assertError("new Fragment('none.html');", "Parse error in Fragment none.html");
		pages.assertError("new Fragment();", FragmentConstructor.NO_FILE_NAME);
	}
}
