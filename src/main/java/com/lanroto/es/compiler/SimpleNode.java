package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.esdate.DateObject;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * The base of every node of the syntax tree. A node knows the line of its first
 * token in the script the parser read, and writes itself, its data and its
 * children as XML (the form of compiled <code>.obf</code> files, read back by
 * {@link ASTProgram#ASTProgram(java.io.Reader)}).
 * Nodes are shared between threads and hold no state of an execution.
 * <P>
 * The static helpers below give the interpreter the rules of ECMA-262
 * edition 1: conversions, equality and comparison, property access, and the
 * names of the scope, which are the frames of the context.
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
	 * @return the program the node is part of, or null
	 */
	public ASTProgram getProgram() {
		Node n = this;
		while (n.jjtGetParent() != null) {
			n = n.jjtGetParent();
		}
		return n instanceof ASTProgram ? (ASTProgram) n : null;
	}

	/**
	 * Evaluates the object of the reference the node stands for, as the
	 * target of an assignment, ++, -- or delete; null for a name of the scope.
	 * A node that is no reference is a runtime error.
	 */
	protected ESRunObject referenceBase(ContextInterface context) {
		throw context.newRuntimeException(toString() + " cannot be assigned to");
	}

	/**
	 * @return the name of the reference, evaluated after referenceBase
	 */
	protected String referenceName(ContextInterface context) {
		return null;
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

	/**
	 * @return the value of a name of the scope
	 */
	protected static ESRunObject GetName(String name, ContextInterface context) {
		try {
			ESRunObject value = context.get(name);
			return value == null ? Undefined(context) : value;
		} catch (NoSuchFieldException e) {
			throw context.newRuntimeException(name + " is not defined");
		}
	}

	/**
	 * @return the value of a reference: a property of base, or a name of the scope if base is null
	 */
	protected static ESRunObject GetValue(ESRunObject base, String name, ContextInterface context) {
		return base == null ? GetName(name, context) : GetProperty(base, name, context);
	}

	/**
	 * Assigns a reference: a property of base, or a name of the scope if base is null.
	 * A Java value that refuses the property is a runtime error.
	 */
	protected static void PutValue(ESRunObject base, String name, ESRunObject value, ContextInterface context) {
		if (base == null) {
			PutName(name, value, context);
		} else {
			ObjectOf(base, context);
			if (base instanceof ESObjectAccessInterface) {
				try {
					((ESObjectAccessInterface) base).put(name, Copy(value));
				} catch (RuntimeException e) {
					if (!(base instanceof JavaWrapperInterface)) {
						throw e;
					}
					throw context.newRuntimeException(e.getMessage());
				}
			}
		}
	}

	/**
	 * @return the property, undefined if the object has none
	 */
	protected static ESRunObject GetProperty(ESRunObject object, String name, ContextInterface context) {
		if (ObjectOf(object, context) instanceof ESObjectAccessInterface) {
			try {
				ESRunObject value = ((ESObjectAccessInterface) object).get(name);
				if (value != null) {
					return value;
				}
			} catch (NoSuchFieldException e) {
			}
		}
		return Undefined(context);
	}

	/**
	 * @return the value, which must have properties: undefined and null are a runtime error
	 */
	protected static ESRunObject ObjectOf(ESRunObject value, ContextInterface context) {
		int type = TypeOf(value);
		if (type == ESObject.UNDEFINED || type == ESObject.NULL) {
			throw context.newRuntimeException(ToString(value) + " has no properties");
		}
		return value;
	}

	/**
	 * @return the current frame of the context: the previous of a frame
	 * linked for the moment; null if the context does not tell
	 */
	protected static FrameInterface CurrentFrame(ContextInterface context) {
		Frame probe = new Frame((Hashtable) null, null);
		context.link(probe);
		context.unlink();
		return probe.getPrevious();
	}

	/**
	 * Assigns a name of the scope in the innermost frame that holds it. A name
	 * no frame holds becomes a global: it goes to the outermost frame that keeps it.
	 */
	protected static void PutName(String name, ESRunObject value, ContextInterface context) {
		value = Copy(value);
		FrameInterface current = CurrentFrame(context);
		for (FrameInterface f = current; f != null; f = f.getPrevious()) {
			if (f.contains(name)) {
				f.put(name, value);
				return;
			}
		}
		Vector frames = new Vector();
		for (FrameInterface f = current; f != null; f = f.getPrevious()) {
			frames.addElement(f);
		}
		for (int i = frames.size() - 1; i >= 0; i--) {
			FrameInterface f = (FrameInterface) frames.elementAt(i);
			f.put(name, value);
			if (f.contains(name)) {
				return;
			}
		}
		context.put(name, value);
	}

	/**
	 * Deletes a name of the scope from the innermost frame that holds it.
	 */
	protected static void DeleteName(String name, ContextInterface context) {
		for (FrameInterface f = CurrentFrame(context); f != null; f = f.getPrevious()) {
			if (f.contains(name)) {
				f.remove(name);
				return;
			}
		}
	}

	/**
	 * @return the object of the <code>with</code> statement whose frame holds
	 * the name, null if a frame of variables holds it or none does
	 */
	protected static ESRunObject ScopeObject(String name, ContextInterface context) {
		for (FrameInterface f = CurrentFrame(context); f != null; f = f.getPrevious()) {
			if (f.contains(name)) {
				return f instanceof ObjectFrame ? ((ObjectFrame) f).object : null;
			}
		}
		return null;
	}

	/**
	 * @return ESObject.UNDEFINED, NULL, BOOLEAN, NUMBER, STRING or OBJECT;
	 * a Java array is an object
	 */
	protected static int TypeOf(ESRunObject value) {
		if (value == null) {
			return ESObject.UNDEFINED;
		}
		if (!(value instanceof ESObjectValueInterface) || value instanceof JavaArray) {
			return ESObject.OBJECT;
		}
		ESObjectValueInterface v = (ESObjectValueInterface) value;
		if (v.isUndefined()) {
			return ESObject.UNDEFINED;
		} else if (v.isNull()) {
			return ESObject.NULL;
		} else if (v.isBoolean()) {
			return ESObject.BOOLEAN;
		} else if (v.isNumeric()) {
			return ESObject.NUMBER;
		} else if (v.isString()) {
			return ESObject.STRING;
		}
		return ESObject.OBJECT;
	}

	protected static boolean ToBoolean(ESRunObject value) {
		return ESObject.ToBoolean(value);
	}

	protected static double ToNumber(ESRunObject value) {
		return ESObject.ToNumber(value);
	}

	protected static String ToString(ESRunObject value) {
		return ESObject.ToString(value);
	}

	protected static int ToInt32(double d) {
		return ESObject.ToInt32(d);
	}

	protected static long ToUint32(double d) {
		return ToInt32(d) & 0xFFFFFFFFL;
	}

	/**
	 * @return a primitive as it is; of an object its string, or the number
	 * of a Date when a number is asked for
	 */
	protected static ESRunObject ToPrimitive(ESRunObject value, boolean number, ContextInterface context) {
		if (TypeOf(value) != ESObject.OBJECT) {
			return value;
		}
		if (number && value instanceof DateObject) {
			return new ESObject(((DateObject) value).doubleValue(), context);
		}
		return new ESObject(ToString(value), context);
	}

	/**
	 * @return x == y, as ECMA-262 edition 1 compares
	 */
	protected static boolean Equals(ESRunObject x, ESRunObject y, ContextInterface context) {
		int tx = TypeOf(x);
		int ty = TypeOf(y);
		if (tx == ty) {
			switch (tx) {
			case ESObject.UNDEFINED:
			case ESObject.NULL:
				return true;
			case ESObject.BOOLEAN:
				return ToBoolean(x) == ToBoolean(y);
			case ESObject.NUMBER:
				return ToNumber(x) == ToNumber(y);
			case ESObject.STRING:
				return ToString(x).equals(ToString(y));
			default:
				return x == y || (x instanceof JavaWrapperInterface && y instanceof JavaWrapperInterface
						&& ((JavaWrapperInterface) x).getObject() == ((JavaWrapperInterface) y).getObject());
			}
		}
		if (tx <= ESObject.NULL && ty <= ESObject.NULL) {
			return true;
		}
		if ((tx == ESObject.NUMBER && ty == ESObject.STRING) || (tx == ESObject.STRING && ty == ESObject.NUMBER)) {
			return ToNumber(x) == ToNumber(y);
		}
		if (tx == ESObject.BOOLEAN) {
			return Equals(new ESObject(ToNumber(x), context), y, context);
		}
		if (ty == ESObject.BOOLEAN) {
			return Equals(x, new ESObject(ToNumber(y), context), context);
		}
		if ((tx == ESObject.NUMBER || tx == ESObject.STRING) && ty == ESObject.OBJECT) {
			return Equals(x, ToPrimitive(y, false, context), context);
		}
		if (tx == ESObject.OBJECT && (ty == ESObject.NUMBER || ty == ESObject.STRING)) {
			return Equals(ToPrimitive(x, false, context), y, context);
		}
		return false;
	}

	/**
	 * @return 1 if x &lt; y, 0 if not, -1 if a number is NaN
	 */
	protected static int Less(ESRunObject x, ESRunObject y, ContextInterface context) {
		x = ToPrimitive(x, true, context);
		y = ToPrimitive(y, true, context);
		if (TypeOf(x) == ESObject.STRING && TypeOf(y) == ESObject.STRING) {
			return ToString(x).compareTo(ToString(y)) < 0 ? 1 : 0;
		}
		double dx = ToNumber(x);
		double dy = ToNumber(y);
		if (Double.isNaN(dx) || Double.isNaN(dy)) {
			return -1;
		}
		return dx < dy ? 1 : 0;
	}
}
