package com.lanroto.es.objectmodel.esglobal;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.JavaPackage;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.es.objectmodel.esarray.ArrayConstructor;
import com.lanroto.es.objectmodel.esdate.DateConstructor;
import com.lanroto.es.objectmodel.esmath.MathObject;
import com.lanroto.es.objectmodel.esmath.MathPrototype;
import com.lanroto.es.objectmodel.esobject.ObjectConstructor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The global object: the functions <code>write</code>, <code>unescape</code>,
 * <code>toArray</code> and <code>parseQuery</code>, the constructors
 * <code>Object</code>, <code>Array</code> and <code>Date</code>, the
 * <code>Math</code> object, and the Java packages <code>java</code>,
 * <code>com</code>, <code>org</code> and <code>Packages</code>.
 * The prototypes Object, Array, Date and Math must be registered in the
 * context before it is made.
 */
public class GlobalObject extends ESObjectFunctions {
	public static final String ClassName = "Global";

	/** the characters encodeURI leaves as they are */
	protected static final String URI_UNESCAPED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.!~*'();/?:@&=+$,#";

	public GlobalObject(ContextInterface context) {
		super(ClassName, context.getPrototype("Object"), context);
	}

	/**
	 * Encodes a URI as encodeURI does: every character but the unreserved
	 * and reserved ones, and '#', becomes %XX escapes of its UTF-8 bytes.
	 */
	public static String EncodeURI(String uri) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < uri.length(); i++) {
			char c = uri.charAt(i);
			if (URI_UNESCAPED.indexOf(c) >= 0) {
				sb.append(c);
				continue;
			}
			int end = i + 1;
			if (Character.isHighSurrogate(c) && end < uri.length() && Character.isLowSurrogate(uri.charAt(end))) {
				end++;
			}
			try {
				byte[] bytes = uri.substring(i, end).getBytes("UTF-8");
				for (int j = 0; j < bytes.length; j++) {
					sb.append('%').append(Character.toUpperCase(Character.forDigit((bytes[j] >> 4) & 0xF, 16)))
							.append(Character.toUpperCase(Character.forDigit(bytes[j] & 0xF, 16)));
				}
			} catch (UnsupportedEncodingException e) {
				sb.append(c);
			}
			i = end - 1;
		}
		return sb.toString();
	}

	protected void scriptFunctions() {
		putBuiltIn("write", new ESBuiltinFunctionObject(1) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				ESRunObject value = args.length > 0 ? args[0] : null;
				try {
					if (value instanceof ESObjectValueInterface) {
						context.getWriter().write((ESObjectValueInterface) value);
					} else {
						context.getWriter().write(GlobalObject.this.toString(value));
					}
				} catch (IOException e) {
					throw context.newRuntimeException(e.toString());
				}
				return new ESObject(context);
			}
		});
		putBuiltIn("unescape", new GlobalUnescape(this, 1));
		putBuiltIn("toArray", new GlobalToArray(1));
		putBuiltIn("parseQuery", new GlobalParseQuery(this, 1));
		putBuiltIn("Object", new ObjectConstructor(context));
		putBuiltIn("Array", new ArrayConstructor(context));
		putBuiltIn("Date", new DateConstructor(context));
		putBuiltIn("Math", new MathObject(context.getPrototype(MathPrototype.ClassName), context));
		putBuiltIn("java", new JavaPackage("java"));
		putBuiltIn("com", new JavaPackage("com"));
		putBuiltIn("org", new JavaPackage("org"));
		putBuiltIn("Packages", new JavaPackage(""));
	}

	/**
	 * Decodes the %XX and %uXXXX escapes of a string, as unescape does.
	 */
	public String unescape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%') {
				int n = i + 6 <= s.length() && s.charAt(i + 1) == 'u' ? 4 : 2;
				int start = n == 4 ? i + 2 : i + 1;
				if (start + n <= s.length()) {
					try {
						String hex = s.substring(start, start + n);
						if (hex.charAt(0) != '+' && hex.charAt(0) != '-') {
							c = (char) Integer.parseInt(hex, 16);
							i = start + n - 1;
						}
					} catch (NumberFormatException e) {
					}
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
