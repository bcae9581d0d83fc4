package com.lanroto.xa.objectmodel.xmlparser;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.es.objectmodel.esobject.ObjectObject;
import com.lanroto.xa.objectmodel.support.xml.xpathSupport.SimpleXPathStateMachine;
import com.lanroto.xa.objectmodel.support.xml.xpathSupport.XPathEventInterface;
import com.lanroto.xa.objectmodel.support.xml.xpathSupport.XPathParseException;
import com.lanroto.xml.utils.XMLParserFactory;

import java.io.StringReader;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML parser that calls script functions for the elements matched by
 * XPath location paths: addHandler(xpath, function[, endFunction]) registers
 * them, removeHandler(xpath) drops them, and parseString(xml) or
 * parseURL(url) parse a document. The function gets the name of each element
 * matched and an object of its attributes; the end function gets the name
 * when the element closes.
 */
public class XMLParserObject extends ESObjectFunctions {
	private static final String ERROR = "error";

	/** The handlers, in the order they were added */
	protected Vector handlers = new Vector();

	/**
	 * A handler: the machine of its path and its functions.
	 */
	class Handler {
		String xpath;
		SimpleXPathStateMachine machine;
		ESRunObject start, end;

		Handler(String xpath, SimpleXPathStateMachine machine, ESRunObject start, ESRunObject end) {
			this.xpath = xpath;
			this.machine = machine;
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * Feeds the events of one parse to fresh machines of the handlers.
	 */
	class Parse extends DefaultHandler {
		ContextInterface ci;
		SimpleXPathStateMachine[] machines;
		String name = "";
		Attributes attributes;

		Parse(ContextInterface context) {
			ci = context;
			machines = new SimpleXPathStateMachine[handlers.size()];
			for (int i = 0; i < machines.length; i++) {
				final Handler handler = (Handler) handlers.elementAt(i);
				machines[i] = (SimpleXPathStateMachine) handler.machine.clone();
				machines[i].addEventListener(new XPathEventInterface() {
					public void matchFound() {
						ESObject a = new ObjectObject(ci.getPrototype("Object"), ci);
						for (int n = 0; attributes != null && n < attributes.getLength(); n++) {
							a.put(attributes.getQName(n), new ESObject(attributes.getValue(n), ci));
						}
						call(handler.start, new ESRunObject[] { new ESObject(name, ci), a });
					}

					public void endOfMatchFound() {
						call(handler.end, new ESRunObject[] { new ESObject(name, ci) });
					}

					public void startMatch() {
					}

					public void endOfStartMatch() {
					}
				});
			}
		}

		void call(ESRunObject function, ESRunObject[] args) {
			if (function instanceof ESCallInterface) {
				((ESCallInterface) function).call(args, ci);
			}
		}

		public void startDocument() {
			for (int i = 0; i < machines.length; i++) {
				machines[i].startDocument();
			}
		}

		public void startElement(String uri, String localName, String qName, Attributes atts) {
			name = qName;
			attributes = atts;
			for (int i = 0; i < machines.length; i++) {
				machines[i].startElement(qName, atts);
			}
		}

		public void endElement(String uri, String localName, String qName) {
			name = qName;
			for (int i = 0; i < machines.length; i++) {
				machines[i].endElement(qName);
			}
		}

		public void endDocument() {
			for (int i = 0; i < machines.length; i++) {
				machines[i].endDocument();
			}
		}
	}

	/**
	 * @param args not used
	 */
	public XMLParserObject(ESRunObject prototype, ESRunObject[] args, ContextInterface ci) {
		super(XMLParserConstructor.ClassName, prototype, ci);
	}

	/**
	 * Adds a handler, in place of the one of the same path.
	 *
	 * @param args the path, the function and the optional end function
	 * @return false with the error property set if the path cannot be parsed
	 */
	public boolean addHandler(ESRunObject[] args, ContextInterface ci) {
		delete(ERROR);
		String xpath = args.length > 0 && args[0] != null ? toString(args[0]) : "";
		SimpleXPathStateMachine machine;
		try {
			machine = SimpleXPathStateMachine.Parse(xpath);
		} catch (XPathParseException e) {
			put(ERROR, new ESObject(e.getMessage(), ci));
			return false;
		}
		removeHandler(args, ci);
		handlers.addElement(new Handler(xpath, machine, args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null));
		return true;
	}

	/**
	 * Removes the handler of a path.
	 *
	 * @param args the path
	 */
	public void removeHandler(ESRunObject[] args, ContextInterface ci) {
		String xpath = args.length > 0 && args[0] != null ? toString(args[0]) : "";
		for (int i = handlers.size() - 1; i >= 0; i--) {
			if (((Handler) handlers.elementAt(i)).xpath.equals(xpath)) {
				handlers.removeElementAt(i);
			}
		}
	}

	/**
	 * Parses a document held in a string.
	 *
	 * @param args the document
	 * @return false with the error property set if it cannot be parsed
	 */
	public boolean parseString(ESRunObject[] args, ContextInterface ci) {
		String xml = args.length > 0 && args[0] != null ? toString(args[0]) : "";
		return parse(new InputSource(new StringReader(xml)), ci);
	}

	/**
	 * Parses the document of a URL.
	 *
	 * @param args the URL
	 * @return false with the error property set if it cannot be read or parsed
	 */
	public boolean parseURL(ESRunObject[] args, ContextInterface ci) {
		String url = args.length > 0 && args[0] != null ? toString(args[0]) : "";
		return parse(new InputSource(url), ci);
	}

	/**
	 * Parses a document; errors of the script functions called go through.
	 */
	protected boolean parse(InputSource source, ContextInterface ci) {
		delete(ERROR);
		try {
			XMLParserFactory.GetNonValidatingSAXParser().parse(source, new Parse(ci));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			put(ERROR, new ESObject(e.toString(), ci));
			return false;
		}
		return true;
	}

	protected void scriptFunctions() {
		putBuiltIn("addHandler", new ESBuiltinFunctionObject(3) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				return new ESObject(addHandler(args, ci), ci);
			}
		});
		putBuiltIn("parseString", new ParseStringFunction(this, 1));
		putBuiltIn("parseURL", new ParseURLFunction(this, 1));
		putBuiltIn("removeHandler", new RemoveHandlerFunction(this, 1));
	}
}
