/*
 * Checks that XMLWriter nests elements closed by endElement without a name and escapes & and " in
 * attributes and < in text but not '. It also writes an element with no content as a start and end
 * tag pair.
 */
package com.lanroto.xa.objectmodel.xmlwriter;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import org.junit.Test;

public class XMLWriterObjectTest extends PageTestCase {

	@Test
	public void writesNestedElementsWithEscapedAttributesAndText() throws Exception {
		assertEquals("<doc><item id=\"a&amp;&quot;\">1 &lt; 2 'q'</item><empty></empty></doc>",
				run("var x = new XMLWriter(); var a = new Object(); a.id = 'a&\"';"
				+ "x.startElement('doc'); x.startElement('item', a); x.text(\"1 < 2 'q'\"); x.endElement();"
				+ "x.startElement('empty'); x.endElement(); x.endElement(); write(x.toString());"));
	}
}
