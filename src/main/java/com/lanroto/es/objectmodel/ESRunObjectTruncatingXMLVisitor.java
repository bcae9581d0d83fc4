package com.lanroto.es.objectmodel;

/**
 * The XML of ESRunObjectXMLVisitor for display: strings longer than the
 * maximum are cut short, and for HTML every character outside ASCII is
 * written as a character reference.
 */
public class ESRunObjectTruncatingXMLVisitor extends ESRunObjectXMLVisitor {
	protected boolean html;
	protected int maxLength;

	public ESRunObjectTruncatingXMLVisitor(String name, boolean html, int maxLength) {
		super(name);
		this.html = html;
		this.maxLength = maxLength;
	}

	protected String escape(String s) {
		s = super.escape(s);
		if (!html) {
			return s;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			// Reads whole code points, so U+1F600 gives one reference, &#128512;, not one
			// reference per surrogate.
			int c = s.codePointAt(i);
			if (c > 127) {
				sb.append("&#").append(c).append(';');
				// Steps over the low surrogate of the pair just read.
				i += Character.charCount(c) - 1;
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	protected String text(String value) {
		if (value.length() > maxLength) {
			// The result can be three longer than maxLength: with maxLength 5, "abcdefgh" gives
			// "abcde...".
			return value.substring(0, maxLength) + "...";
		}
		return value;
	}
}
