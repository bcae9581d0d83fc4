package com.lanroto.xa;

/**
 * Provides the root path of the documents, on the file system.
 */
public interface RootPathProviderInterface {

	/**
	 * Gets the root path
	 *
	 * @return the canonical path of the document root, or null if there is none
	 */
	public String getRootPath();
}
