package com.lanroto.utils.scriptdoc;

import java.util.Vector;

/**
 * The index of the documentation: one entry for each file, author, function
 * and parameter, kept in the order of their keys, each linking to its place
 * in the pages.
 */
public class Index
{
	private Vector entries = new Vector();

	public void addEntry(String key, String href, String summary, String kind, FileLeaf fileLeaf, FunctionDoc functionDoc)
	{
		String params = "";
		if (functionDoc != null) params = functionDoc.getParams();

		int i = 0;
		while (i < entries.size() && ((String[]) entries.elementAt(i))[0].compareToIgnoreCase(key) <= 0) i++;
		entries.insertElementAt(new String[] {key, href, summary, kind, params}, i);
	}

	public String createHtmlDoc()
	{
		StringBuffer docsData = new StringBuffer();
		docsData.append("<p class=\"h1\">Index</p>\n");
		docsData.append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"2\">\n");
		for (int i = 0; i < entries.size(); i++) {
			String entry[] = (String[]) entries.elementAt(i);
			docsData.append("<tr><td class=\"h3\">" + entry[3] + "</td>");
			docsData.append("<td class=\"text\"><a href=\"" + entry[1] + "\">" + entry[0] + "</a>" + entry[4] + "</td>");
			docsData.append("<td class=\"text\">" + entry[2] + "</td></tr>\n");
		}
		docsData.append("</table>\n");
		return docsData.toString();
	}
}
