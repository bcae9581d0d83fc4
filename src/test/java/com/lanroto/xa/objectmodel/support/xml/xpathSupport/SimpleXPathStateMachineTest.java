/*
 * Checks SimpleXPathStateMachine by parsing paths into machines and feeding them the SAX events of
 * a fixed document. Each listener records the label of each element a machine matches. Absolute
 * and relative paths, a predicate, a wildcard, reset partway through a document, and paths that
 * Parse must refuse are covered. Calls go in document order: startDocument, then nested
 * startElement and endElement, then endDocument.
 */
package com.lanroto.xa.objectmodel.support.xml.xpathSupport;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.lanroto.xml.utils.XMLParserFactory;

public class SimpleXPathStateMachineTest {

	/**
	 * Items carry ids 1 to 5 as labels. Item 1 sits under doc, items 2, 3 and the prefixed 5 under
	 * group, and 4 inside 3; name has no id, so it is labelled by its name.
	 */
	private static final String DOC = "<doc><item id='1'><name/></item>"
			+ "<group><item id='2'/><item id='3'><item id='4'/></item><p:item xmlns:p='urn:p' id='5'/></group></doc>";

	/** Feeds the SAX events of DOC to the machine of each path; returns the ids (else names) of the elements each matched, "/" being the document. */
	private static String[] matches(final String[] paths) throws Exception {
		final SimpleXPathStateMachine[] machines = new SimpleXPathStateMachine[paths.length];
		final String[] found = new String[paths.length];
		// current holds the label of the last started element and starts as /, the label of the
		// document itself.
		final String[] current = {"/"};
		for (int i = 0; i < paths.length; i++) {
			final int n = i;
			found[n] = "";
			machines[n] = SimpleXPathStateMachine.Parse(paths[n]);
			// A match appends the current label and its end appends a dot, so 2.3. means elements
			// 2 and 3 matched in document order.
			machines[n].addEventListener(new XPathEventInterface() {
				public void matchFound() {
					found[n] += current[0];
				}
				public void endOfMatchFound() {
					found[n] += ".";
				}
				public void startMatch() {}
				public void endOfStartMatch() {}
			});
		}
		XMLParserFactory.GetNonValidatingSAXParser().parse(new ByteArrayInputStream(DOC.getBytes("UTF-8")), new DefaultHandler() {
			public void startDocument() {
				for (int i = 0; i < machines.length; i++) machines[i].startDocument();
			}
			public void startElement(String uri, String local, String qName, Attributes attributes) {
				// current must be set before the machines see the element, since matchFound reads
				// it.
				current[0] = attributes.getValue("id") == null ? qName : attributes.getValue("id");
				for (int i = 0; i < machines.length; i++) machines[i].startElement(qName, attributes);
			}
			public void endElement(String uri, String local, String qName) {
				for (int i = 0; i < machines.length; i++) machines[i].endElement(qName);
			}
			public void endDocument() {
				for (int i = 0; i < machines.length; i++) machines[i].endDocument();
			}
		});
		return found;
	}

	@Test
	public void reportsTheElementsEachPathMatches() throws Exception {
		assertArrayEquals(new String[] {"1.", "2.3.", "2.3.5."},
				matches(new String[] {"/doc/item", "//group/item[@id != '1']", "group/*"}));
	}

	@Test
	public void anAbsolutePathMatchesFromTheRootOnly() throws Exception {
		// /item finds nothing since the root is doc, / matches the document under the label /, and
		// the relative item/item matches 4, the only item whose parent is an item.
		assertArrayEquals(new String[] {"", "/.", "4."},
				matches(new String[] {"/item", "/", "item/item[@id='4']"}));
	}

	@Test
	public void resetForgetsADocumentFedPartway() throws Exception {
		SimpleXPathStateMachine m = SimpleXPathStateMachine.Parse("/doc/item");
		final StringBuffer events = new StringBuffer();
		m.addEventListener(new XPathEventInterface() {
			public void matchFound() {
				events.append('m');
			}
			public void endOfMatchFound() {
				events.append('e');
			}
			public void startMatch() {}
			public void endOfStartMatch() {}
		});
		Attributes none = new org.xml.sax.helpers.AttributesImpl();
		m.startDocument();
		m.startElement("doc", none);
		m.startElement("item", none);
		// Clearing events after reset keeps only the second pass, whose one match gives m and
		// whose end gives e.
		m.reset();
		events.setLength(0);
		m.startDocument();
		m.startElement("doc", none);
		m.startElement("item", none);
		m.endElement("item");
		m.endElement("doc");
		m.endDocument();
		assertEquals("me", events.toString());
	}

	@Test
	public void refusesWhatItCannotParseOrMatch() {
		// The list mixes syntax errors such as doc/[ with well-formed paths Parse does not accept,
		// such as a//b, unlike the leading // accepted above.
		String[] paths = {"doc/[", "a#b", "item/@id", "a//b", "item[1]", "following::a", "a/b/..", "a|b"};
		for (int i = 0; i < paths.length; i++) {
			try {
				SimpleXPathStateMachine.Parse(paths[i]);
				fail(paths[i]);
			} catch (XPathParseException e) {
				assertNotNull(e.getMessage());
			}
		}
	}
}
