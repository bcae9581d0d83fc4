package com.lanroto.cgi;

import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.io.File;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a page as script. Server script stands between
 * <code>&lt;script runat="server"&gt;</code> and <code>&lt;/script&gt;</code>
 * (any case) and is read as it is; all other text becomes
 * <code>write("...");</code> calls, one for each line of text. The tags
 * themselves are dropped, but their line ends are kept, so each line of the
 * script is the same line of the page.
 */
public class BasicFilter extends FilterReader {

	private static final Pattern OPEN = Pattern.compile(
			"<script\\b[^>]*\\brunat\\s*=\\s*[\"']?server\\b[\"']?[^>]*>", Pattern.CASE_INSENSITIVE);

	private static final Pattern CLOSE = Pattern.compile("</script\\s*>", Pattern.CASE_INSENSITIVE);

	/** the map of the page's lines, or null */
	protected LineMapInterface lineMap;

	/** the script, made from the page at the first read */
	private Reader script;

	public BasicFilter(InputStreamReader in, File source) {
		this(in, (LineMapInterface) null);
	}

	protected BasicFilter(Reader in, LineMapInterface lineMap) {
		super(in);
		this.lineMap = lineMap;
	}

	public int read() throws IOException {
		return script().read();
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		return script().read(cbuf, off, len);
	}

	public long skip(long n) throws IOException {
		return script().skip(n);
	}

	public boolean ready() throws IOException {
		return script().ready();
	}

	public boolean markSupported() {
		return false;
	}

	public void mark(int readAheadLimit) throws IOException {
		throw new IOException("mark() not supported");
	}

	public void reset() throws IOException {
		throw new IOException("reset() not supported");
	}

	private Reader script() throws IOException {
		if (script == null) {
			StringBuffer page = new StringBuffer();
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				page.append(buf, 0, n);
			}
			String s = translate(page.toString());
			if (lineMap != null) {
				int lines = lineEnds(s) + 1;
				for (int i = 1; i <= lines; i++) {
					lineMap.mapLine(i, i);
				}
			}
			script = new StringReader(s);
		}
		return script;
	}

	/**
	 * @return the script of the page, line for line
	 */
	private static String translate(String page) {
		StringBuffer out = new StringBuffer(page.length() + page.length() / 4);
		Matcher open = OPEN.matcher(page);
		Matcher close = CLOSE.matcher(page);
		int pos = 0;
		while (open.find(pos)) {
			text(page.substring(pos, open.start()), out);
			newLines(page.substring(open.start(), open.end()), out);
			if (close.find(open.end())) {
				append(page.substring(open.end(), close.start()), out);
				newLines(page.substring(close.start(), close.end()), out);
				pos = close.end();
			} else {
				append(page.substring(open.end()), out);
				pos = page.length();
			}
		}
		text(page.substring(pos), out);
		return out.toString();
	}

	/**
	 * Appends a write call for each line of the text, each on its line.
	 */
	private static void text(String text, StringBuffer out) {
		int start = 0;
		while (start < text.length()) {
			int end = start;
			while (end < text.length() && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
				end++;
			}
			int next = end;
			if (next < text.length()) {
				next += text.startsWith("\r\n", next) ? 2 : 1;
			}
			StringBuffer call = new StringBuffer("write(\"");
			for (int i = start; i < next; i++) {
				char c = text.charAt(i);
				switch (c) {
				case '\\': call.append("\\\\"); break;
				case '"': call.append("\\\""); break;
				case '\n': call.append("\\n"); break;
				case '\r': call.append("\\r"); break;
				default:
					if (c < 0x20) {
						String hex = Integer.toHexString(c);
						call.append(hex.length() == 1 ? "\\x0" : "\\x").append(hex);
					} else {
						call.append(c);
					}
				}
			}
			call.append("\");");
			if (next > end) {
				call.append('\n');
			}
			append(call.toString(), out);
			start = next;
		}
	}

	/**
	 * Appends one line end for each line end of the dropped text.
	 */
	private static void newLines(String dropped, StringBuffer out) {
		for (int i = lineEnds(dropped); i > 0; i--) {
			append("\n", out);
		}
	}

	/**
	 * Appends s; a space keeps a CR at the end of out and an LF at the start of
	 * s two line ends.
	 */
	private static void append(String s, StringBuffer out) {
		int n = out.length();
		if (n > 0 && out.charAt(n - 1) == '\r' && s.startsWith("\n")) {
			out.append(' ');
		}
		out.append(s);
	}

	/**
	 * @return the number of line ends (CR, LF or CR LF) in s
	 */
	private static int lineEnds(String s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n' || (c == '\r' && !s.startsWith("\n", i + 1))) {
				count++;
			}
		}
		return count;
	}
}
