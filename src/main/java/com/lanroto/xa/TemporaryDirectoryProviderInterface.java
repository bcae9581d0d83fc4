package com.lanroto.xa;

import java.io.File;

/**
 * Provides the temporary directory that scripts get from getTmpDir().
 */
public interface TemporaryDirectoryProviderInterface {

	/**
	 * Gets the temporary directory
	 *
	 * @return the temporary directory
	 */
	public File getTemporaryDirectory();
}
