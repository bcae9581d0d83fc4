/*
 * Checks XMLParser from page scripts: handlers added per path are called for the start and, when
 * given, the end of each matching element. Parsing works from a string and from a URL, and an
 * external entity is not read. A refused path or a bad document answers false and sets error.
 */
package com.lanroto.xa.objectmodel.xmlparser;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import org.junit.Test;

public class XMLParserObjectTest extends PageTestCase {

	private static final String DOC = "<doc><item id='1'/><group><item id='2'><item id='3'/></item></group></doc>";

	@Test
	public void callsTheHandlersOfThePathsWhileParsingAStringAndAURL() throws Exception {
		String url = file("doc.xml", DOC).toURI().toString();
		// For the string, /doc/item calls item and end for item 1, and the relative group/item
		// calls item for 2 only, since the parent of 3 is an item. After removeHandler, the URL
		// gives item 2 alone.
		assertEquals("item1 /item item2 true|item2 true",
				run("function item(name, a) { write(name + a.id + ' '); } function end(name) { write('/' + name + ' '); }"
				+ "var p = new XMLParser(); p.addHandler('/doc/item', item, end); p.addHandler('group/item', item);"
				+ " write(p.parseString(\"" + DOC + "\") + '|');"
				+ "p.removeHandler('/doc/item'); write(p.parseURL('" + url + "'));"));
		// an external entity is not read
		String entity = file("entity.xml", "<item id='9'/>").toURI().toString();
		// The entity would place item 9 under doc; only item1 is written, so it was not loaded.
		assertEquals("item1 true", run("function item(name, a) { write(name + a.id + ' '); } var p = new XMLParser(); p.addHandler('/doc/item', item);"
				+ " write(p.parseString(\"<!DOCTYPE doc [<!ENTITY e SYSTEM '" + entity + "'>]><doc>&e;<item id='1'/></doc>\"));"));
	}

	@Test
	public void aBadPathOrDocumentGivesTheError() throws Exception {
		// addHandler answers false for a path the machine refuses; the unclosed <a> makes
		// parseString answer false with a SAXParseException in error.
		String out = run("var p = new XMLParser(); write(p.addHandler('a//b', null) + ' ' + p.error + '|');"
				+ "write(p.parseString('<a>') + ' ' + p.error);");
		assertTrue(out, out.startsWith("false ") && out.indexOf("|false org.xml.sax.SAXParseException") > 0);
	}
}
