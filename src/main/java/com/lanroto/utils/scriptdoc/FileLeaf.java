package com.lanroto.utils.scriptdoc;

import com.dradera.utils.tree.Leaf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileLeaf extends Leaf
{
  /**
   * Extensions that canDocument matches case-insensitively; the "none" given to dotless names
   * never matches.
   */
  public static final String DOC_TYPES[] = {"html", "htm", "js", "xsp"};

  /**
   * FunctionDoc entries in file order from action or addFunction; createHtmlDoc reorders this same
   * Vector by name.
   */
  private Vector functions = new Vector();
  private String extension;
  /**
   * Null until action reaches end of file or setDescription is called.
   */
  private FragmentDoc fragmentDoc;

  public FileLeaf(String name)
  {
    super(name);

    // Takes the text after the last dot, so "lib.min.js" gives "js"; a trailing dot gives "".
    int idx = name.lastIndexOf('.');
    switch (idx) {
      case -1:
        extension = "none";
        break;
      default:
        extension = name.substring(idx + 1);
    }
  }

  /**
   * The argument must be a ScriptDoc. Returns true only when the whole file was read. A
   * non-documentable file, or an IOException such as a missing file, returns false, and in those
   * cases fragmentDoc stays unset.
   */
  public boolean action(Object added)
  {
    ScriptDoc scriptDoc = (ScriptDoc) added;

    if (!canDocument()) {
      scriptDoc.getIndex().addEntry(getName(),
              "docs_overview.html",
              "",
              "Non Script File",
              this,
              null);
      return false;
    }

    // In a file that is not .js, the first line containing "<script" (in any case) sets
    // inJavaScript and is skipped. Later such lines are treated as ordinary lines.
    boolean inJavaScript = false;
    boolean inScriptComments = false;
    boolean inComments = false;

    Vector scriptComments = new Vector();
    Vector comments = new Vector();

    String path = getAbsolutePath(File.separator);
    if (extension.equals("js")) inJavaScript = true;

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(path));

      boolean eof = false;
      while (!eof) {
        String line = reader.readLine();
        if (line == null) {
          // Reaching end of file is the only path that builds fragmentDoc and returns true. The
          // summary of the file-level comments goes into the index.
          eof = true;
          // Create fragment doc
          fragmentDoc = new FragmentDoc(name, scriptComments);
          scriptDoc.getIndex().addEntry(name,
                  scriptDoc.createDocsFileName(this),
                  fragmentDoc.getSummary(),
                  "Script File:",
                  this,
                  null);
          return true;
        }

        // As yet we are not in java script - so look for start script tag
        if (!inJavaScript && !inScriptComments && line.toLowerCase().indexOf("<script") != -1) {
          inJavaScript = true;
          continue;
        }

        // Look for the start of a doc comment
        if (!inComments) {
          if (!line.trim().startsWith("/**")) continue;
          int begin = line.indexOf("/**");
          comments.clear();
          line = line.substring(begin + 2);
          inComments = true;
          // A comment that ends on this line too is ended below
          if (line.indexOf("*/", 1) == -1) {
            comments.addElement(line);
            continue;
          }
        }

        // Don't get here unless we are in comments, stop when we find end
        // of comments.
        if (line.indexOf("*/") != -1) {
          // We are ending comments - get first line after to see, if
          // it is a function, or otherwise,
          // we are still in 'script comments'
          comments.addElement(line.substring(0, line.indexOf("*/")));
          inComments = false;
          line = reader.readLine();
          if (line != null) {
            // Any line containing "function", even in a string or a call, marks this as a function
            // comment.
            if (line.indexOf("function") != -1) {
              int offset = line.indexOf("function");
              int lRoundBracket = line.indexOf("(", offset);
              int rRoundBracket = line.indexOf(")", offset);
              String name = "";
              String params = "";

              if (lRoundBracket != -1) name = line.substring(offset + 8, lRoundBracket).trim();

              if (lRoundBracket != -1 && rRoundBracket != -1 && lRoundBracket < rRoundBracket) {
                params = line.substring(lRoundBracket, rRoundBracket + 1).trim();
              }

              FunctionDoc functionDoc = new FunctionDoc(name, comments, params);
              functions.addElement(functionDoc);
            } else {
              // Add comments to scriptComments
              for (int i = 0; i < comments.size(); i++)
                scriptComments.addElement(comments.elementAt(i));
            }
          }
        }

        else
          comments.addElement(line);

      }
    } catch (IOException ioex) {
    } finally {
      // Close errors are ignored; after a read failure the method falls through to return false.
      try {
        if (reader != null) reader.close();
      } catch (IOException ioex) {
      }
    }

    return false;
  }


  /**
   * Appends without sorting; createHtmlDoc sorts later.
   */
  public void addFunction(FunctionDoc functionDoc)
  {
    functions.addElement(functionDoc);
  }

  /**
   * Case-insensitive comparison of the extension with each DOC_TYPES entry.
   */
  public boolean canDocument()
  {
    for (int i = 0; i < DOC_TYPES.length; i++)
      if (extension.equalsIgnoreCase(DOC_TYPES[i])) return true;
    return false;
  }


  /**
   * If fragmentDoc is null, the first getTagset call throws NullPointerException. Each tag value
   * keeps the trailing newline that FragmentDoc appends.
   */
  public String createHtmlDoc(ScriptDoc scriptDoc)
  {
    functions = sortFunctions(functions);
    StringBuffer docsData = new StringBuffer();

    // Several @author values are joined with ", ". Each one also gets an index entry linking to
    // the #authors anchor written below.
    Vector authors = fragmentDoc.getTagset("author");
    StringBuffer author = new StringBuffer();
    for (int i = 0; i < authors.size(); i++) {
      String auth = (String) authors.elementAt(i);
      author.append(auth);
      if (i < authors.size() - 1) author.append(", ");
      scriptDoc.getIndex().addEntry(auth,
              scriptDoc.createDocsFileName(this) + "#authors",
              getName(),
              "Author:",
              this, null);
    }

    // Versions and dates are joined the same way but are not indexed.
    Vector versions = fragmentDoc.getTagset("version");
    StringBuffer version = new StringBuffer();
    for (int i = 0; i < versions.size(); i++) {
      String ver = (String) versions.elementAt(i);
      version.append(ver);
      if (i < versions.size() - 1) version.append(", ");
    }

    Vector dates = fragmentDoc.getTagset("date");
    StringBuffer date = new StringBuffer();;
    for (int i = 0; i < dates.size(); i++) {
      String d = (String) dates.elementAt(i);
      date.append(d);
      if (i < dates.size() - 1) date.append(", ");
    }

    docsData.append("<hr>\n");
    docsData.append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"2\">\n");
    docsData.append("<tr>\n");
    docsData.append("<td class=\"h3\">Fragment Name:</td>\n");
    docsData.append("<td class=\"text\"><b>" + name + "</b></td>");
    docsData.append("</tr>\n");
    docsData.append("<tr>\n");
    docsData.append("<td class=\"h3\">Fragment Path:</td>\n");
    // Backslashes become '/', so Windows-style paths display with forward slashes.
    docsData.append("<td class=\"text\"><b>" + getAbsolutePath(File.separator).replace('\\', '/') + "</b></td>");
    docsData.append("</tr>\n");
    docsData.append("<tr>\n");
    docsData.append("<td class=\"h3\"><a name=\"authors\">Author:</a></td>\n");
    docsData.append("<td class=\"text\"><b>" + author.toString() + "</b></td>");
    docsData.append("</tr>\n");
    docsData.append("<tr>\n");
    docsData.append("<td class=\"h3\">Version:</td>\n");
    docsData.append("<td class=\"text\"><b>" + version.toString() + "</b></td>");
    docsData.append("</tr>\n");
    docsData.append("<tr>\n");
    docsData.append("<td class=\"h3\">Release date:</td>\n");
    docsData.append("<td class=\"text\"><b>" + date.toString() + "</b></td>");
    docsData.append("</tr>\n");
    docsData.append("</table>\n");
    docsData.append("<hr>\n");
    docsData.append("<p class=\"h1\">Description</p>\n");
    docsData.append("<span class=\"text\">" + fragmentDoc.getDescription() + "</span>");

    docsData.append("<hr>\n");
    docsData.append("<p class=\"h1\">Function Summary</p>\n");

    // Do the summaries
    for (int i = 0; i < functions.size(); i++) {
      // Each summary links to the #name anchor written in the details section, so two functions
      // with the same name share one anchor.
      FunctionDoc functionDoc = (FunctionDoc) functions.elementAt(i);
      docsData.append("<table width=\"100%\" border=\"1\" cellpadding=\"1\" cellspacing=\"1\"><tr><td class=\"text\">\n");
      docsData.append("<a href=\"#" + functionDoc.getName() + "\"><b>" + functionDoc.getName() + "</b></a>" + functionDoc.getParams() + "\n");
      docsData.append("<blockquote>" + functionDoc.getSummary() + "</blockquote>\n");
      docsData.append("</td></tr></table>\n");
    }

    docsData.append("<hr>\n");
    docsData.append("<p class=\"h1\">Function Details</p>\n");

    // Do the details
    for (int i = 0; i < functions.size(); i++) {
      FunctionDoc functionDoc = (FunctionDoc) functions.elementAt(i);

      scriptDoc.getIndex().addEntry(functionDoc.getName() + "@" + getName(),
              scriptDoc.createDocsFileName(this) + "#" + functionDoc.getName(),
              functionDoc.getSummary(), "Function:",
              this, functionDoc);

      docsData.append("<p class=\"h2\"><a name=\"" + functionDoc.getName() + "\">" + functionDoc.getName() + "</a></p>\n");
      docsData.append("<span class=\"text\"><b>" + functionDoc.getName() + "</b>" + functionDoc.getParams() + "</span>\n");
      docsData.append("<blockquote>\n");
      docsData.append("<p class=\"text\">" + functionDoc.getDescription() + "</p>\n");

      // Do the parameters
      Vector params = functionDoc.getTagset("param");
      if (params.size() > 0) {
        docsData.append("<span class=\"h3\">Parameters:</span><br>\n");
        docsData.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n");

        for (int j = 0; j < params.size(); j++) {
          String parm = (String) params.elementAt(j);
          // The first whitespace-separated word is the parameter name, and desc keeps the rest,
          // including its leading space. For example, "@param x the value" gives "x" and " the
          // value\n". A value made only of whitespace has no tokens, so it is skipped.
          StringTokenizer tok = new StringTokenizer(parm);
          String parmName = "";
          String desc = "";

          if (tok.hasMoreTokens()) {
            parmName = tok.nextToken();
            desc = parm.substring(parmName.length());
            docsData.append("<tr><td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>");
            docsData.append("<td class=\"text\"><a name=\"" + functionDoc.getName() + "_" + parmName + "\">" + parmName + "</a></td>");
            docsData.append("<td class=\"text\">&nbsp;&nbsp;-&nbsp;&nbsp;" + desc + "</td></tr>\n");

            // Parameter entries are named param@function@file and link to the function_param
            // anchor written above.
            scriptDoc.getIndex().addEntry(
                    parmName + "@" + functionDoc.getName() + "@" + getName(),
                    scriptDoc.createDocsFileName(this) + "#" + functionDoc.getName() + "_" + parmName,
                    desc, "Parameter:",
                    this, null);
          }
        }

        docsData.append("</table>\n");
      }

      // Do the returns
      Vector returns = functionDoc.getTagset("return");
      // Each @return value becomes its own row; with none, no Returns section is written.
      if (returns.size() > 0) {
        docsData.append("<span class=\"h3\">Returns:</span><br>\n");
        docsData.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n");

        for (int j = 0; j < returns.size(); j++) {
          String returnData = (String) returns.elementAt(j);
          docsData.append("<tr><td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>");
          docsData.append("<td class=\"text\">" + returnData + "</td></tr>\n");
        }

        docsData.append("</table>\n");
      }

      docsData.append("</blockquote>\n");
      docsData.append("<hr>\n");
    }

    return docsData.toString();
  }

  public String getExtension()
  {
    return extension;
  }

  public FragmentDoc getFragmentDoc()
  {
    return fragmentDoc;
  }

  public Vector getFunctions()
  {
    return functions;
  }

  /**
   * Sets fragmentDoc directly, which lets createHtmlDoc run without action.
   */
  public void setDescription(FragmentDoc fragmentDoc)
  {
    this.fragmentDoc = fragmentDoc;
  }


  /**
   * Bubble sort by case-insensitive name that repeats passes until one makes no swap. Equal names
   * keep their order. The given Vector is cleared and refilled, so the caller's list is reordered
   * in place and also returned.
   */
  private Vector sortFunctions(Vector v)
  {
    FunctionDoc funcs[] = new FunctionDoc[v.size()];
    for (int i = 0; i < v.size(); i++) funcs[i] = (FunctionDoc) v.elementAt(i);

    FunctionDoc fdoa = null;
    FunctionDoc fdob = null;

    boolean changed = true;
    while (changed) {
      changed = false;
      for (int i = 0; i < funcs.length - 1; i++) {
        fdoa = funcs[i];
        fdob = funcs[i + 1];
        int compRet = fdoa.getName().compareToIgnoreCase(fdob.getName());
        if (compRet > 0) {
          funcs[i] = fdob;
          funcs[i + 1] = fdoa;
          changed = true;
        }
      }
    }

    v.clear();
    for (int i = 0; i < funcs.length; i++) v.addElement(funcs[i]);
    return v;
  }
}
