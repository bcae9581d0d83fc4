/*
 * Walks a source folder depth first, mirroring it as a FileNode tree with one FileLeaf per file,
 * and writes a page for each file that its leaf accepts. Leaves receive this object, and through
 * getIndex they reach the shared Index. main writes that index last, after the walk, as
 * docs_overview.html.
 */
package com.lanroto.utils.scriptdoc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes the HTML documentation of a folder of scripts and pages: a page for
 * each file, from the doc comments of the file and of its functions, and
 * docs_overview.html, the index that links them all.
 */
public class ScriptDoc
{
	/**
	 * Defines the h1, h2 and h3 classes used by the index and the file pages, and every page gets
	 * it in its head.
	 */
	private static final String STYLE = "<style>.h1 {font-size: 150%; font-weight: bold} .h2 {font-size: 120%; font-weight: bold} .h3 {font-weight: bold}</style>\n";

	private Index index = new Index();
	private FileNode root;
	private File output;

	private ScriptDoc(File source, File output)
	{
		root = new FileNode(source.getPath());
		this.output = output;
	}

	/**
	 * Exactly two arguments are required, and the output folder is created together with any
	 * missing parents.
	 */
	public static void main(String args[]) throws IOException
	{
		if (args.length != 2) {
			System.out.println("Usage: java com.lanroto.utils.scriptdoc.ScriptDoc <source folder> <output folder>");
			return;
		}
		File source = new File(args[0]);
		if (!source.isDirectory()) {
			System.out.println("Not a folder: " + args[0]);
			return;
		}
		File output = new File(args[1]);
		output.mkdirs();

		ScriptDoc scriptDoc = new ScriptDoc(source, output);
		scriptDoc.document(scriptDoc.root, source);
		scriptDoc.writePage("docs_overview.html", "Index", scriptDoc.index.createHtmlDoc());
	}

	public Index getIndex() { return index; }

	/**
	 * For a joined path "src_a.js" under a root named "src", the substring skips the root name and
	 * one separator, giving "a.js.html".
	 */
	public String createDocsFileName(FileLeaf fileLeaf)
	{
		// The path below the source folder, in one name
		String path = fileLeaf.getAbsolutePath("_");
		return path.substring(root.getName().length() + 1) + ".html";
	}

	/**
	 * Recurses into each subfolder before going on with the remaining names; File.list gives names
	 * in no guaranteed order, so pages are written in no fixed order.
	 */
	private void document(FileNode node, File folder) throws IOException
	{
		String names[] = folder.list();
		for (int i = 0; i < names.length; i++) {
			File file = new File(folder, names[i]);
			if (file.isDirectory()) {
				FileNode child = new FileNode(names[i]);
				child.setParent(node);
				document(child, file);
			} else {
				FileLeaf leaf = new FileLeaf(names[i]);
				leaf.setParent(node);
				// A page is written only when action returns true, and each page ends with a link
				// back to the index.
				if (leaf.action(this))
					writePage(createDocsFileName(leaf), names[i], leaf.createHtmlDoc(this)
							+ "<p class=\"text\"><a href=\"docs_overview.html\">Index</a></p>\n");
			}
		}
	}

	private void writePage(String fileName, String title, String body) throws IOException
	{
		// Closing in finally releases the file even if a write fails; FileWriter encodes with the
		// platform default charset.
		Writer writer = new FileWriter(new File(output, fileName));
		try {
			writer.write("<html>\n<head>\n<title>" + title + "</title>\n" + STYLE + "</head>\n<body>\n");
			writer.write(body);
			writer.write("</body>\n</html>\n");
		} finally {
			writer.close();
		}
	}
}
