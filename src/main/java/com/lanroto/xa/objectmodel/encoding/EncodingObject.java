package com.lanroto.xa.objectmodel.encoding;

import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.servlet.script.EncodingsResourceInterface;
import com.lanroto.xa.XAContextInterface;

/**
 * The script object <code>encoding</code>: the encoding of the page's output.
 * <P>
 * <code>currentValue</code> is the encoding of the context, which the page
 * may set; it is converted to a Java encoding through WEB-INF/xooEncodings.ini
 * when the output is written. <code>includeCharset</code> says whether the
 * charset is named in the Content-Type header. <code>supportedEncodings</code>
 * is the Array of the encodings that xooEncodings.ini names.
 */
public class EncodingObject extends ESObjectFunctions {

	public static final String ClassName = "Encoding";
	public static final String CURRENT_VALUE = "currentValue";
	public static final String INCLUDE_CHARSET = "includeCharset";
	public static final String SUPPORTED_ENCODINGS = "supportedEncodings";

	protected XAContextInterface xaContext;

	/**
	 * Constructor
	 *
	 * @param context the context of the page
	 * @param includeCharset whether the charset is named in the Content-Type header
	 * @param encResIntf the encodings of xooEncodings.ini
	 */
	public EncodingObject(XAContextInterface context, boolean includeCharset, EncodingsResourceInterface encResIntf) {
		super(ClassName, context.getPrototype("Object"), context);
		xaContext = context;

		put(INCLUDE_CHARSET, new ESObject(includeCharset, context));

		String[] names = encResIntf.getSupportedEncodings();
		ESArrayAccessInterface supported = context.newArray(names.length);
		for (int i = 0; i < names.length; i++) {
			supported.put(i, new ESObject(names[i], context));
		}
		put(SUPPORTED_ENCODINGS, supported);
	}

	public ESRunObject get(String name) throws NoSuchFieldException {
		if (CURRENT_VALUE.equals(name)) {
			String encoding = xaContext.getEncoding();
			return encoding == null ? new ESObject(context) : new ESObject(encoding, context);
		}

		return super.get(name);
	}

	public void put(String name, ESRunObject value) {
		if (CURRENT_VALUE.equals(name)) {
			xaContext.setEncoding(toString(value));
		} else {
			super.put(name, value);
		}
	}
}
