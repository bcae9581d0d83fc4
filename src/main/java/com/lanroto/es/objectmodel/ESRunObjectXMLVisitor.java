package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ESRunObjectVisitorInterface;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes a script value, and the values of its enumerable properties in
 * turn, as XML that XMLToESRunObject reads back: one element per value,
 * named after its type (undefined, null, boolean, number, string, array,
 * object), its property name in the attribute <code>name</code>, an
 * object's class in <code>class</code>. Functions are left out, and so is
 * an object met again inside itself.
 */
public class ESRunObjectXMLVisitor implements ESRunObjectVisitorInterface {
	protected StringBuffer xml = new StringBuffer();
	protected String name;
	protected Vector path = new Vector();

	/**
	 * @param rootName the name given to the value visited first
	 */
	public ESRunObjectXMLVisitor(String rootName) {
		this.name = rootName;
	}

	public String getXML() {
		return xml.toString();
	}

	public void visitESRunObject(ESRunObject eo) {
		if (eo instanceof ESCallInterface || path.contains(eo)) {
			return;
		}
		String element;
		if (!(eo instanceof ESObjectAccessInterface)) {
			element = "string";
		} else if (eo instanceof ESObjectValueInterface && ((ESObjectValueInterface) eo).isPrimitive()) {
			ESObjectValueInterface v = (ESObjectValueInterface) eo;
			element = v.isUndefined() ? "undefined" : v.isNull() ? "null" : v.isBoolean() ? "boolean" : v.isNumeric() ? "number" : "string";
		} else {
			element = eo instanceof ESArrayAccessInterface ? "array" : "object";
		}
		xml.append('<').append(element).append(" name=\"").append(escape(name)).append('"');
		if (eo instanceof ESRoot && element.equals("object")) {
			xml.append(" class=\"").append(escape(((ESRoot) eo).getEsClass())).append('"');
		}
		if (element.equals("undefined") || element.equals("null")) {
			xml.append("/>");
			return;
		}
		xml.append('>');
		if (element.equals("array") || element.equals("object")) {
			path.addElement(eo);
			ESObjectAccessInterface o = (ESObjectAccessInterface) eo;
			Enumeration fields = o.fields();
			while (fields.hasMoreElements()) {
				String field = (String) fields.nextElement();
				try {
					ESRunObject child = o.get(field);
					if (child != null) {
						name = field;
						child.accept(this);
					}
				} catch (NoSuchFieldException e) {
				}
			}
			path.removeElement(eo);
		} else {
			String text = eo instanceof ESObjectValueInterface ? ((ESObjectValueInterface) eo).stringValue() : String.valueOf(eo);
			xml.append(escape(text(text)));
		}
		xml.append("</").append(element).append('>');
	}

	/**
	 * @return the text written for a primitive value; all of it here
	 */
	protected String text(String value) {
		return value;
	}

	/**
	 * @return the text with the XML markup characters as entities
	 */
	protected String escape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
