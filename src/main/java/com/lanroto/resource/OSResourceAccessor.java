package com.lanroto.resource;

import com.lanroto.utils.path.UriPathResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Resource accessor for operating system file specs: virtual paths that
 * start with <code>//</code> (UriPathResolver.OS_ROOT_INDICATOR), e.g.
 * <code>///tmp/file.txt</code> or <code>//C:/dir/file.txt</code>.
 */
public class OSResourceAccessor {

	public OSResourceAccessor() {
	}

	/**
	 * Returns the operating system path of an OS file spec.
	 *
	 * @param path a <code>String</code> specifying a virtual path
	 *
	 * @return the operating system path, or <code>null</code> if the
	 *	path is not an OS file spec
	 */
	public String getOSRootPath(String path) {

		String ret = null;

		if (path != null && path.startsWith(UriPathResolver.OS_ROOT_INDICATOR)) {

			ret = path.substring(UriPathResolver.OS_ROOT_INDICATOR.length()).replace('/', File.separatorChar);

		}

		return ret;
	}

	/**
	 * Returns the file named by an OS file spec as
	 * an <code>InputStream</code> object.
	 *
	 * @param path a <code>String</code> specifying an OS file spec
	 *
	 * @return the <code>InputStream</code>, or <code>null</code> if the
	 *	path is not an OS file spec or the file does not exist
	 */
	public InputStream getResourceAsStream(String path) {

		String osPath = getOSRootPath(path);

		InputStream ret = null;

		try {

			if (osPath != null)
				ret = new FileInputStream(osPath);

		} catch (FileNotFoundException e) {

		}

		return ret;
	}
}
