package com.lanroto.es.compiler;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A parsed page or script: children its Statements and FunctionDeclarations.
 * It is built by the parser, or read back from the XML that
 * {@link #writeXML(Writer, int)} writes (the content of <code>.obf</code> files).
 */
public class ASTProgram extends SimpleNode {
	/** version of the XML form */
	public static final String VERSION = "1";

	protected String sourceName;

	/** the top level function declarations, filled by gen */
	protected Vector functions;

	/** the names of the top level variables, filled by gen */
	protected String[] variables;

	public ASTProgram(int id) {
		super(id);
	}

	public ASTProgram(EcmaScript p, int id) {
		super(p, id);
	}

	/**
	 * Reads a program from its XML form, with the lines, data and parent
	 * links of all its nodes.
	 * @param r the XML written by writeXML
	 * @throws IOException if the XML cannot be read or is not a program
	 */
	public ASTProgram(Reader r) throws IOException {
		this(EcmaScriptTreeConstants.JJTPROGRAM);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(r), new ProgramHandler());
		} catch (SAXException e) {
			throw new IOException("Cannot read program: " + e.getMessage());
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		} catch (RuntimeException e) {
			throw new IOException("Cannot read program: " + e);
		}
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * Prepares the program to be run: gen(false).
	 */
	public void gen() {
		gen(false);
	}

	/**
	 * Prepares the program to be run: collects its function declarations and
	 * variables. The tree keeps its shape; gen may be called again, in either mode.
	 * @param debug true for a program run under the debugger
	 */
	public void gen(boolean debug) {
		functions = declarations();
		variables = Variables(this);
		super.gen(debug);
	}

	/**
	 * Binds each top level function, wrapped by the context, in the frame.
	 * The functions hold no state, so the frame may be shared.
	 */
	public void addFunctionNodes(FrameInterface frame, ContextInterface context) {
		Vector v = getFunctions();
		for (int i = 0; i < v.size(); i++) {
			ASTFunctionDeclaration f = (ASTFunctionDeclaration) v.elementAt(i);
			frame.put(f.getName(), context.newFunctionWrapper(f.getName(), f));
		}
	}

	/**
	 * Runs the program: binds its functions in the current frame, then runs
	 * its statements. A runtime error that leaves it names the source.
	 * @return the value of the last statement, undefined if none
	 */
	public ESRunObject run(ContextInterface context) {
		try {
			Vector v = getFunctions();
			for (int i = 0; i < v.size(); i++) {
				ASTFunctionDeclaration f = (ASTFunctionDeclaration) v.elementAt(i);
				context.put(f.getName(), context.newFunctionWrapper(f.getName(), f));
			}
			return runChildren(context);
		} catch (ESRuntimeException e) {
			if (!e.hasSourceAndLineNumber()) {
				e.setSource(sourceName);
			}
			throw e;
		}
	}

	/**
	 * Runs the statements in the current frame; the functions are bound
	 * already. A variable the program declares and no frame holds yet is
	 * put as undefined first.
	 * @return the value of the last statement, undefined if none
	 */
	public ESRunObject runChildren(ContextInterface context) {
		if (variables == null) {
			variables = Variables(this);
		}
		for (int i = 0; i < variables.length; i++) {
			try {
				context.get(variables[i]);
			} catch (NoSuchFieldException e) {
				context.put(variables[i], Undefined(context));
			}
		}
		ESRunObject value = null;
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			if (!(children[i] instanceof ASTFunctionDeclaration)) {
				value = ((SimpleNode) children[i]).run(context);
			}
		}
		return value == null ? Undefined(context) : value;
	}

	/**
	 * @return the top level function declarations
	 */
	protected Vector getFunctions() {
		if (functions == null) {
			functions = declarations();
		}
		return functions;
	}

	private Vector declarations() {
		Vector v = new Vector();
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			if (children[i] instanceof ASTFunctionDeclaration) {
				v.addElement(children[i]);
			}
		}
		return v;
	}

	public String getSourceName() {
		return sourceName;
	}

	/**
	 * @param sourceName the path of the page or script, named in runtime errors
	 */
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	protected void writeAttributes(Writer w) throws IOException {
		writeAttribute(w, "version", VERSION);
	}

	/**
	 * Builds the tree from the elements: one node per element, the program
	 * itself for the root.
	 */
	private class ProgramHandler extends DefaultHandler {
		private Stack nodes = new Stack();

		public void startElement(String uri, String localName, String qName, Attributes a) throws SAXException {
			SimpleNode n;
			if (nodes.isEmpty()) {
				if (!qName.equals(ASTProgram.this.toString()) || !VERSION.equals(a.getValue("version"))) {
					throw new SAXException("not a program of version " + VERSION + ": " + qName);
				}
				n = ASTProgram.this;
			} else {
				n = newNode(qName);
				SimpleNode p = (SimpleNode) nodes.peek();
				p.jjtAddChild(n, p.jjtGetNumChildren());
				n.jjtSetParent(p);
			}
			n.lineNumber = Integer.parseInt(a.getValue("line"));
			n.readAttributes(a);
			nodes.push(n);
		}

		public void endElement(String uri, String localName, String qName) {
			nodes.pop();
		}

		private SimpleNode newNode(String name) throws SAXException {
			String[] names = EcmaScriptTreeConstants.jjtNodeName;
			for (int id = 0; id < names.length; id++) {
				if (names[id].equals(name)) {
					try {
						Class c = Class.forName("com.lanroto.es.compiler.AST" + name);
						return (SimpleNode) c.getConstructor(new Class[] { Integer.TYPE })
								.newInstance(new Object[] { new Integer(id) });
					} catch (Exception e) {
						throw new SAXException("no node " + name);
					}
				}
			}
			throw new SAXException("no node " + name);
		}
	}
}
