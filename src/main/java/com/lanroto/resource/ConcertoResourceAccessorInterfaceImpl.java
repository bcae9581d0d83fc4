package com.lanroto.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Resource accessor that resolves virtual paths against a document root on the file system.
 */
public class ConcertoResourceAccessorInterfaceImpl extends OSResourceAccessor
	implements ResourceAccessorInterface {

	protected String documentRoot;

	public ConcertoResourceAccessorInterfaceImpl(String root) {
		super();

		setDocumentRoot(root);
	}

	protected String buildRealPath(String path) {

		// A path the OS root resolves is returned as is, without the document root check.
		String ret = super.getOSRootPath(path);

		if (ret == null && path != null) {
			{
				// documentRoot always ends with a separator, so the leading slash is dropped to
				// avoid doubling it, and "/" maps to the root itself. With root "/srv/www/",
				// "/a/b.txt" becomes "/srv/www/a/b.txt".
				if (path.startsWith("/")) {
					if (path.length() > 1)
						path = path.substring(1);
					else
						path = "";
				}

				path = path.replace('/', File.separatorChar);

				ret = new StringBuffer().append(documentRoot).append(path).toString();

				// Paths that climb out through ".." or links resolve outside the root and give
				// null.
				if (!isWithinDocumentRoot(ret))
					ret = null;
			}
		}

		return ret;
	}

	private boolean isWithinDocumentRoot(String realPath) {
		try {
			String root = new File(documentRoot).getCanonicalPath();
			String target = new File(realPath).getCanonicalPath();
			// The trailing separator keeps "/srv/www2" from passing as inside "/srv/www".
			String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
			return target.equals(root) || target.startsWith(rootPrefix);
		} catch (IOException e) {
			// If canonical paths cannot be built, the path counts as outside.
			return false;
		}
	}

	public String getDocumentRoot() {
		return documentRoot;
	}

	/**
	 * Returns the real path for a given virtual path, either from the
	 * OS root path or relative to the document root.
	 *
	 * @param path a <code>String</code> specifying a virtual path
	 *
	 * @return a <code>String</code> specifying the real path, or
	 *      <code>null</code> if the path is <code>null</code> and no OS root path applies,
	 *      or if the path resolves outside the document root
	 */
	public String getRealPath(String path) {

		return buildRealPath(path);
	}

	/**
	 * Returns the resource located at the named path as
	 * an <code>InputStream</code> object.
	 *
	 * @param path a <code>String</code> specifying the path
	 *  to the resource
	 *
	 * @return the <code>InputStream</code>, or <code>null</code> if the
	 *  file does not exist at the specified path
	 */
	public InputStream getResourceAsStream(String path) {

		String localPath = buildRealPath(path);

		InputStream ret = null;

		try {

			// A non-null path that was rejected yields null; only a null path is passed on to the
			// superclass.
			if (localPath != null) {

				// The caller must close the returned stream; a missing file gives null.
				ret = new FileInputStream(localPath);

			} else if (path == null) {

				ret = super.getResourceAsStream(path);

			}

		} catch (FileNotFoundException e) {

		}

		return ret;

	}

	public void setDocumentRoot(String documentRoot) {

		// Null and empty are refused, and a missing trailing separator is appended, so plain
		// concatenation in buildRealPath works.
		if (documentRoot == null)
			throw new RuntimeException("document root not allowed to be null");
		if ("".equals(documentRoot))
			throw new RuntimeException("document root not allowed to be empty string");

		this.documentRoot = documentRoot;

		if (!this.documentRoot.endsWith(File.separator))
			this.documentRoot = new StringBuffer().append(this.documentRoot).append(File.separator).toString();

	}

}
