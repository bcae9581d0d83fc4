package com.lanroto.xa.objectmodel.xmlwriter;

import com.dradera.utils.general.XMLNormalizer;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;

import java.util.Enumeration;
import java.util.Stack;

/**
 * Builds an XML document: startElement(name[, attributes]), text(value),
 * endElement() and toString(), which gives the XML written so far. The
 * attributes are the properties of the object given; text and attribute
 * values are escaped.
 */
public class XMLWriterObject extends ESObjectFunctions {
	protected StringBuffer xml = new StringBuffer();

	/** The names of the elements open */
	protected Stack open = new Stack();

	public XMLWriterObject(ESRunObject prototype, ContextInterface ci) {
		super(XMLWriterConstructor.ClassName, prototype, ci);
	}

	/**
	 * Writes the start tag of an element, with the properties of the
	 * attributes object as its attributes.
	 */
	public void startElement(String name, ESRunObject attributes) {
		xml.append('<').append(name);
		if (attributes instanceof ESObjectAccessInterface) {
			ESObjectAccessInterface a = (ESObjectAccessInterface) attributes;
			Enumeration names = a.fields();
			while (names.hasMoreElements()) {
				String attribute = (String) names.nextElement();
				xml.append(' ').append(attribute).append("=\"");
				try {
					XMLNormalizer.NormalizeString(toString(a.get(attribute)), xml);
				} catch (NoSuchFieldException e) {
				}
				xml.append('"');
			}
		}
		xml.append('>');
		open.push(name);
	}

	/**
	 * Writes the end tag of the element open last.
	 */
	public void endElement() {
		if (!open.isEmpty()) {
			xml.append("</").append((String) open.pop()).append('>');
		}
	}

	/**
	 * @return the XML written so far
	 */
	public String stringValue() {
		return xml.toString();
	}

	protected void scriptFunctions() {
		putBuiltIn("startElement", new ESBuiltinFunctionObject(2) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				startElement(XMLWriterObject.this.toString(args.length > 0 ? args[0] : null),
						args.length > 1 ? args[1] : null);
				return new ESObject(ci);
			}
		});

		putBuiltIn("text", new ESBuiltinFunctionObject(1) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				if (args.length > 0 && args[0] != null) {
					XMLNormalizer.NormalizePCString(XMLWriterObject.this.toString(args[0]), xml);
				}
				return new ESObject(ci);
			}
		});

		putBuiltIn("endElement", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				endElement();
				return new ESObject(ci);
			}
		});

		putBuiltIn("toString", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				return new ESObject(stringValue(), ci);
			}
		});
	}
}
