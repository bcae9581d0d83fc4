package com.lanroto.resource;

import java.io.InputStream;

/**
 * Gives access to the resources named by virtual (URI) paths.
 */
public interface ResourceAccessorInterface {

	/**
	 * Returns the real path for a given virtual path.
	 *
	 * @param path a <code>String</code> specifying a virtual path
	 *
	 * @return a <code>String</code> specifying the real path, or
	 *	<code>null</code> if the path cannot be translated
	 */
	public String getRealPath(String path);

	/**
	 * Returns the resource located at the named path as
	 * an <code>InputStream</code> object.
	 *
	 * @param path a <code>String</code> specifying the path
	 *  to the resource
	 *
	 * @return the <code>InputStream</code>, or <code>null</code> if the
	 *  resource does not exist at the specified path
	 */
	public InputStream getResourceAsStream(String path);
}
