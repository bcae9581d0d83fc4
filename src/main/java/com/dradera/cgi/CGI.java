package com.dradera.cgi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
  * CGI helper functions.
  */

public class CGI {

/**
  * Parses a query string (name=value pairs joined by '&amp;', URL encoded).
  * A name given several times keeps all its values.
  *
  * @param  query the query string, without the leading '?'.
  * @param  encoding the character encoding of the escaped bytes.
  * @return Hashtable of parameter name to CGIParam.
  */
static public Hashtable ParseQueryString(String query, String encoding) {
	Hashtable params = new Hashtable();
	StringTokenizer pairs = new StringTokenizer(query, "&");
	while (pairs.hasMoreTokens()) {
		String pair = pairs.nextToken();
		int eq = pair.indexOf('=');
		String name = eq < 0 ? pair : pair.substring(0, eq);
		String value = eq < 0 ? "" : pair.substring(eq + 1);
		name = Decode(name, encoding);
		if (name.length() == 0)
			continue;
		CGIParam param = (CGIParam) params.get(name);
		if (param == null) {
			param = new CGIParam();
			params.put(name, param);
		}
		param.addElement(Decode(value, encoding));
	}
	return params;
}

/**
  * URL decodes a string; text that cannot be decoded is kept as it is.
  */
static private String Decode(String s, String encoding) {
	try {
		return URLDecoder.decode(s, encoding);
	} catch (UnsupportedEncodingException e) {
		return s;
	} catch (IllegalArgumentException e) {
		return s;
	}
}
}
