/*
 * Keeps a literal's type code and Java value, set from a parser token by setToken or from a
 * compiled file's attributes by readAttributes, and written back by writeAttributes. run builds a
 * new ESObject from the stored value on each call.
 */
package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESObject;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

/**
 * A literal: its type and its value, a Double, a String, a Boolean or null.
 */
public class ASTLiteral extends SimpleNode {
	/**
	 * Type codes also index TYPE_NAMES; NULL must stay last, because readAttributes falls back to
	 * it.
	 */
	public static final int NUMBER = 0;
	public static final int STRING = 1;
	public static final int BOOLEAN = 2;
	public static final int NULL = 3;

	/** names of the types in compiled files */
	private static final String[] TYPE_NAMES = { "number", "string", "boolean", "null" };

	protected int type;
	protected Object value;

	public ASTLiteral(int id) {
		super(id);
	}

	public ASTLiteral(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return a Double, a String (escapes resolved), a Boolean, or null
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Sets type and value from the literal's token.
	 */
	public void setToken(Token t) {
		String s = t.image;
		switch (t.kind) {
		case EcmaScriptConstants.DECIMAL_LITERAL:
			type = NUMBER;
			value = Double.valueOf(s);
			break;
		case EcmaScriptConstants.HEX_INTEGER_LITERAL:
			type = NUMBER;
			// Drops the two-character hex prefix: 0x1F becomes 1F, read as 31.
			value = new Double(integer(s.substring(2), 16));
			break;
		case EcmaScriptConstants.OCTAL_INTEGER_LITERAL:
			type = NUMBER;
			// Drops the leading zero: 017 becomes 17, read in base 8 as 15.
			value = new Double(integer(s.substring(1), 8));
			break;
		case EcmaScriptConstants.STRING_LITERAL:
			type = STRING;
			value = unescape(s.substring(1, s.length() - 1));
			break;
		case EcmaScriptConstants.TRUE:
		case EcmaScriptConstants.FALSE:
			type = BOOLEAN;
			value = Boolean.valueOf(s);
			break;
		// Any other token kind is taken as the null literal.
		default:
			type = NULL;
			value = null;
		}
	}

	/**
	 * Accumulates digits left to right in a double, so long literals do not overflow; for 1F in
	 * base 16, 0*16+1 = 1, then 1*16+15 = 31.
	 */
	private static double integer(String digits, int radix) {
		double d = 0;
		for (int i = 0; i < digits.length(); i++) {
			d = d * radix + Character.digit(digits.charAt(i), radix);
		}
		return d;
	}

	/**
	 * Resolves the escape sequences of a string literal.
	 */
	private static String unescape(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = s.charAt(++i);
			switch (c) {
			case 'b': sb.append('\b'); break;
			case 't': sb.append('\t'); break;
			case 'n': sb.append('\n'); break;
			case 'f': sb.append('\f'); break;
			case 'r': sb.append('\r'); break;
			case 'x':
				// A \x escape takes exactly the next two hex digits, which i then skips.
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
				break;
			case 'u':
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
				break;
			default:
				if (c >= '0' && c <= '7') {
					// An octal escape starting with 0 to 3 takes up to three digits, otherwise up
					// to two, so its value stays within 255; \101 reads three digits as 65, \47
					// reads two as 39.
					int end = i + (c <= '3' ? 3 : 2);
					int j = i + 1;
					while (j < end && j < s.length() && s.charAt(j) >= '0' && s.charAt(j) <= '7') {
						j++;
					}
					sb.append((char) Integer.parseInt(s.substring(i, j), 8));
					i = j - 1;
				} else {
					// Any other escaped character stands for itself, as with a quote or a
					// backslash.
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	protected void writeAttributes(Writer w) throws IOException {
		writeAttribute(w, "type", TYPE_NAMES[type]);
		// A null literal writes only its type.
		if (value != null) {
			writeAttribute(w, "value", value.toString());
		}
	}

	protected void readAttributes(Attributes a) {
		String t = getAttribute(a, "type");
		String v = getAttribute(a, "value");
		// Finds the type whose name matches; an unknown or missing name stops at NULL.
		for (type = 0; type < NULL && !TYPE_NAMES[type].equals(t); type++) {
		}
		if (type == NUMBER) {
			value = Double.valueOf(v);
		} else if (type == STRING) {
			value = v;
		} else if (type == BOOLEAN) {
			value = Boolean.valueOf(v);
		} else {
			value = null;
		}
	}

	/**
	 * @return a new value of the literal
	 */
	public ESRunObject run(ContextInterface context) {
		switch (type) {
		case NUMBER:
			return new ESObject(((Double) value).doubleValue(), context);
		case STRING:
			return new ESObject((String) value, context);
		case BOOLEAN:
			return new ESObject(((Boolean) value).booleanValue(), context);
		default:
			return new ESObject(false, true, context);
		}
	}
}
