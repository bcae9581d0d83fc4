package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESObject;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * The base of every node of the syntax tree. A node knows the line of its first
 * token in the script the parser read, and writes itself, its data and its
 * children as XML (the form of compiled <code>.obf</code> files, read back by
 * {@link ASTProgram#ASTProgram(java.io.Reader)}).
 * Nodes are shared between threads and hold no state of an execution.
 */
public class SimpleNode implements Node, RunInterface {
	protected Node parent;
	protected Node[] children;
	protected int id;
	protected EcmaScript parser;
	protected int lineNumber;

	public SimpleNode(int i) {
		id = i;
	}

	public SimpleNode(EcmaScript p, int i) {
		this(i);
		parser = p;
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/** Accept the visitor on each child. */
	public Object childrenAccept(EcmaScriptVisitor visitor, Object data) {
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				((SimpleNode) children[i]).jjtAccept(visitor, data);
			}
		}
		return data;
	}

	public void jjtAddChild(Node n, int i) {
		if (children == null) {
			children = new Node[i + 1];
		} else if (i >= children.length) {
			Node c[] = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	/**
	 * Lets go of the parser, which the tree does not need once built.
	 */
	public void jjtClose() {
		parser = null;
	}

	public Node jjtGetChild(int i) {
		return children[i];
	}

	public int jjtGetNumChildren() {
		return (children == null) ? 0 : children.length;
	}

	public Node jjtGetParent() {
		return parent;
	}

	/**
	 * Records the line of the node's first token, the next one the parser reads.
	 */
	public void jjtOpen() {
		if (parser != null) {
			lineNumber = parser.getToken(1).beginLine;
		}
	}

	public void jjtSetParent(Node n) {
		parent = n;
	}

	/**
	 * @return the line of the node's first token in the script parsed
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Prepares the node and its children to be run; gen may be called again,
	 * in either mode, and leaves the shape of the tree as it is.
	 * @param debug true for a program run under the debugger
	 */
	public void gen(boolean debug) {
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			((SimpleNode) children[i]).gen(debug);
		}
	}

	/**
	 * Runs the children in order.
	 * @return the value of the last child, undefined if none
	 */
	public ESRunObject run(ContextInterface context) {
		ESRunObject value = null;
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			value = ((SimpleNode) children[i]).run(context);
		}
		return value == null ? Undefined(context) : value;
	}

	public String toString() {
		return EcmaScriptTreeConstants.jjtNodeName[id];
	}

	/**
	 * Writes the node and its children as XML: one element per node, named
	 * after its kind, with its line and data as attributes.
	 * @param w the writer
	 * @param indent depth of the node, 0 at the root
	 */
	public void writeXML(Writer w, int indent) throws IOException {
		for (int i = 0; i < indent; i++) {
			w.write('\t');
		}
		w.write('<');
		w.write(toString());
		writeAttribute(w, "line", String.valueOf(lineNumber));
		writeAttributes(w);
		if (jjtGetNumChildren() == 0) {
			w.write("/>\n");
			return;
		}
		w.write(">\n");
		for (int i = 0; i < children.length; i++) {
			((SimpleNode) children[i]).writeXML(w, indent + 1);
		}
		for (int i = 0; i < indent; i++) {
			w.write('\t');
		}
		w.write("</");
		w.write(toString());
		w.write(">\n");
	}

	/**
	 * Writes the data of the node as attributes; nodes with data override it.
	 */
	protected void writeAttributes(Writer w) throws IOException {
	}

	/**
	 * Sets the data of the node from the attributes writeAttributes wrote.
	 */
	protected void readAttributes(Attributes a) {
	}

	/**
	 * Writes <code> name="value"</code>. Markup characters, tab and line ends
	 * become character references; a backslash, and any character XML cannot
	 * carry, become <code>\\</code> and <code>\\uXXXX</code>, which
	 * {@link #getAttribute} decodes.
	 */
	protected static void writeAttribute(Writer w, String name, String value) throws IOException {
		w.write(' ');
		w.write(name);
		w.write("=\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': w.write("&amp;"); break;
			case '<': w.write("&lt;"); break;
			case '>': w.write("&gt;"); break;
			case '"': w.write("&quot;"); break;
			case '\t': w.write("&#9;"); break;
			case '\n': w.write("&#10;"); break;
			case '\r': w.write("&#13;"); break;
			case '\\': w.write("\\\\"); break;
			default:
				boolean pair = Character.isHighSurrogate(c) && i + 1 < value.length()
						&& Character.isLowSurrogate(value.charAt(i + 1));
				if (pair) {
					w.write(c);
					w.write(value.charAt(++i));
				} else if (c < 0x20 || c >= 0xfffe || Character.isSurrogate(c)) {
					String hex = Integer.toHexString(c);
					w.write("\\u0000".substring(0, 6 - hex.length()));
					w.write(hex);
				} else {
					w.write(c);
				}
			}
		}
		w.write('"');
	}

	/**
	 * @return the value of an attribute written by {@link #writeAttribute}, or null
	 */
	protected static String getAttribute(Attributes a, String name) {
		String value = a.getValue(name);
		if (value == null || value.indexOf('\\') < 0) {
			return value;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				if (value.charAt(i + 1) == 'u') {
					c = (char) Integer.parseInt(value.substring(i + 2, i + 6), 16);
					i += 5;
				} else {
					c = value.charAt(++i);
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * @return the value to store: a copy of a primitive, an object itself
	 */
	protected static ESRunObject Copy(ESRunObject value) {
		if (value instanceof ESObjectValueInterface && ((ESObjectValueInterface) value).isPrimitive()) {
			return ((ESObjectValueInterface) value).copy();
		}
		return value;
	}

	protected static ESRunObject Undefined(ContextInterface context) {
		return new ESObject(context);
	}

	/**
	 * @return the names of the variables declared in the node, outside
	 * function declarations
	 */
	protected static String[] Variables(Node node) {
		Vector names = new Vector();
		CollectVariables(node, names);
		String[] a = new String[names.size()];
		names.copyInto(a);
		return a;
	}

	private static void CollectVariables(Node node, Vector names) {
		if (node instanceof ASTVariableDeclaration && !names.contains(((ASTVariableDeclaration) node).getName())) {
			names.addElement(((ASTVariableDeclaration) node).getName());
		}
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			if (!(node.jjtGetChild(i) instanceof ASTFunctionDeclaration)) {
				CollectVariables(node.jjtGetChild(i), names);
			}
		}
	}
}
