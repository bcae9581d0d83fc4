/*
 * Splits the lines of one doc comment into free description text and @tag values grouped by tag
 * name. FileLeaf builds one from a file's non-function comments; FunctionDoc builds one per
 * function comment.
 */
package com.lanroto.utils.scriptdoc;

import java.util.Hashtable;
import java.util.Vector;

public class FragmentDoc
{

  private String name;
  private StringBuffer description = new StringBuffer();
  private Hashtable tags = new Hashtable();


  public FragmentDoc(String name, Vector comments)
  {
    this.name = name;
    parseComment(comments);
  }

  public String getDescription() { return description.toString(); }

  public String getName() { return name; }

  public String getSummary()
  {
    // Get string upto the first sentence dot, or until the first
    // new line.
    String desc = getDescription().trim();

    if (desc.length() == 0) return "";

    int dot = desc.indexOf(".");
    // With no dot, dot becomes length-1, so the summary is the whole text. For "Adds two\nMore."
    // dot is 13 and the newline is 8, which gives "Adds two".
    if (dot == -1) dot = desc.length() - 1;
    int newLine = desc.indexOf("\n");
    if (newLine == -1) newLine = desc.length();

    if (dot < newLine)
      return desc.substring(0, dot + 1);
    else return desc.substring(0, newLine);
  }

  public Vector getTagset(String name)
  {
    Vector v = (Vector)tags.get(name);

    if (v == null) return new Vector();

    return v;
  }

  public void parseComment(Vector vec)
  {
    Vector currentTag = null;

    for (int i = 0; i < vec.size(); i++) {
      String txt = (String)vec.elementAt(i);
      txt = trim(txt);

      if (txt.startsWith("@")) {
        int offset = 1;
        // The key runs from after '@' to the first whitespace, so "@param x the value" gives key
        // "param" and value "x the value". A bare "@" gives key "".
        while (offset < txt.length() &&
               !Character.isWhitespace(txt.charAt(offset))) offset++;
        String key = "";
        if (offset > 1) key = txt.substring(1, offset);

        String val = "";
        if (offset < txt.length() -1) val = txt.substring(offset + 1);

        currentTag = (Vector)tags.get(key);
        if (currentTag == null) currentTag = new Vector();
        currentTag.addElement(val + "\n");
        tags.put(key, currentTag);
      }
      else {
        // Check if currently processing a tag of if part of the description
        if (currentTag != null) {
            // Untagged lines that come after a tag extend that tag's latest value; only lines
            // before any tag go into the description.
            String s = (String)currentTag.lastElement();
            currentTag.setElementAt(s + txt + "\n", currentTag.size() - 1);
        }
        else description.append(txt + "\n");
      }
    }
  }


  /**
   * Skips leading whitespace and at most one '*'. So " * text" becomes "text", "** x" becomes "*
   * x", and a blank or lone-star line becomes "".
   */
  private String trim(String txt)
  {
    boolean starFound = false;
    for (int i = 0; i < txt.length(); i++) {
      char cc = txt.charAt(i);
      if (!Character.isWhitespace(cc) && cc != '*')
        return txt.substring(i);
      if (cc == '*') {
        if (starFound == true) return txt.substring(i);
        else starFound = true;
      }
    }

    return "";
  }

}
