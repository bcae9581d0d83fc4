/*
 * Checks XMLTemplate from page scripts. A stylesheet that includes another is read, and its
 * transform is applied to a string, a file beside the page and a URL. A stylesheet message does
 * not stop the output, and errors surface through the error field.
 */
package com.lanroto.xa.objectmodel.xmltemplate;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import org.junit.Test;

public class XMLTemplateObjectTest extends PageTestCase {

	private static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>";

	@Test
	public void transformsAString_AFileAndAURLWithAStylesheetThatIncludesAnother() throws Exception {
		folder.newFolder("xsl");
		// The href inc.xsl is relative, so the include must resolve against the folder xsl of the
		// including stylesheet.
		file("xsl/style.xsl", XSL + "<xsl:include href='inc.xsl'/><xsl:output method='text'/>"
				+ "<xsl:template match='/'>[<xsl:apply-templates/>]</xsl:template></xsl:stylesheet>");
		file("xsl/inc.xsl", XSL + "<xsl:template match='a'><xsl:value-of select='.'/>!</xsl:template></xsl:stylesheet>");
		file("in.xml", "<a>file</a>");
		String url = file("url.xml", "<a>url</a>").toURI().toString();
		// The root template wraps the output in brackets and the included one adds ! after the
		// text of a, giving [string!], [file!] and [url!].
		assertEquals("[string!][file!][url!]", run("var t = new XMLTemplate('xsl/style.xsl').newTransform();"
				+ "write(t.transformString('<a>string</a>') + t.transformFile('in.xml') + t.transformURL('" + url + "'));"));
		// a message of the stylesheet is a warning: the output comes all the same
		file("msg.xsl", XSL + "<xsl:output method='text'/><xsl:template match='/'><xsl:message>note</xsl:message>ok</xsl:template></xsl:stylesheet>");
		assertEquals("ok", run("write(new XMLTemplate('msg.xsl').newTransform().transformString('<a/>'));"));
	}

	@Test
	public void aMissingStylesheetOrABadDocumentGivesTheError() throws Exception {
		file("style.xsl", XSL + "<xsl:template match='/'>x</xsl:template></xsl:stylesheet>");
		String out = run("write(new XMLTemplate('none.xsl').error + '|');"
				+ "var t = new XMLTemplate('style.xsl').newTransform(); write(t.transformString('<a>') + ' ' + t.error);");
		// A missing stylesheet sets the resource error at construction; the unclosed <a> makes
		// transformString answer false with the parser message in error.
		assertTrue(out, out.startsWith("Failed to get resource as stream|false ") && out.indexOf("must start and end") > 0);
	}
}
