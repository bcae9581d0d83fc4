/*
 * Rebuilds script values from XML by streaming it through a SAX handler that keeps two parallel
 * stacks: objects holds the container for each open element, or null for a primitive one, and
 * names holds its name attribute. fill seeds objects with the target, so the outermost element's
 * children land in the target. Each closing element pops its pair, turns a null entry into a
 * primitive made from the collected text, and puts the value into the container then on top.
 */
package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.esarray.ArrayObject;
import com.lanroto.es.objectmodel.esobject.ObjectObject;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML ESRunObjectXMLVisitor writes back into script values.
 */
public class XMLToESRunObject {
	protected Reader in;
	protected ContextInterface context;
	protected Stack objects = new Stack();
	protected Stack names = new Stack();
	protected StringBuffer text = new StringBuffer();

	public XMLToESRunObject(Reader in, ContextInterface context) {
		this.in = in;
		this.context = context;
	}

	/**
	 * Puts the properties of the value read into the target.
	 * @throws IOException if the XML cannot be read
	 */
	public void fill(ESObject target) throws IOException {
		objects.push(target);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With doctype declarations disallowed, a document that contains one fails with a
			// SAXException, which fill reports as an IOException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(in), new Handler());
		} catch (SAXException e) {
			throw new IOException(e.getMessage());
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Builds a value per element and puts it into the object of the enclosing one.
	 */
	private class Handler extends DefaultHandler {
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) {
			ESRunObject value = (ESRunObject) objects.pop();
			String name = (String) names.pop();
			if (value == null) {
				String s = text.toString();
				if (qName.equals("undefined")) {
					value = new ESObject(context);
				} else if (qName.equals("null")) {
					value = new ESObject(false, true, context);
				} else if (qName.equals("boolean")) {
					// Only the exact text true gives true; anything else, empty text included,
					// gives false.
					value = new ESObject(s.equals("true"), context);
				} else if (qName.equals("number")) {
					value = new ESObject(ESObject.StringToNumber(s), context);
				} else {
					// Both string elements and any element name not matched above become strings.
					value = new ESObject(s, context);
				}
			}
			if (!objects.isEmpty()) {
				((ESObjectAccessInterface) objects.peek()).put(name, value);
			}
			text.setLength(0);
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			text.setLength(0);
			// This is the outermost element: only the target is on the stack and no name is pushed
			// yet, so it pushes a blank name and no value; at its end the target itself is popped,
			// the stack is left empty, and nothing is put. Example: <object><number
			// name="x">3</number></object> leaves target.x = 3.
			if (names.isEmpty() && objects.size() == 1) {
				names.push("");
				return;
			}
			ESObject value = null;
			if (qName.equals("array")) {
				value = new ArrayObject(context.getPrototype("Array"), context);
			} else if (qName.equals("object")) {
				value = new ObjectObject(context.getPrototype("Object"), context);
				if (attributes.getValue("class") != null) {
					value.setEsClass(attributes.getValue("class"));
				}
			}
			objects.push(value);
			names.push(attributes.getValue("name"));
		}
	}
}
