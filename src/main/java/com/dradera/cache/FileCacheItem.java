package com.dradera.cache;

import java.io.File;

/**
 * A cache item made from a file. It stays valid while the file keeps the
 * modification time it had when the object was made.
 */
public class FileCacheItem extends CacheItem {

	/**
	 * The modification time of the file when the object was made
	 */
	protected long lastModified;

	/**
	 * The path of the file
	 */
	protected String path;

	/**
	 * Constructor taking the file's current modification time
	 *
	 * @param object the object made from the file
	 * @param path the path of the file
	 */
	public FileCacheItem(Object object, String path) {
		this(object, new File(path).lastModified(), path);
	}

	/**
	 * Constructor
	 *
	 * @param object the object made from the file
	 * @param lastModified the modification time of the file the object was made from
	 * @param path the path of the file
	 */
	public FileCacheItem(Object object, long lastModified, String path) {
		super(object);
		this.lastModified = lastModified;
		this.path = path;
	}

	/**
	 * Is the file unchanged since the object was made
	 *
	 * @return true if the file's modification time is still the same
	 */
	public boolean isValid() {
		return new File(path).lastModified() == lastModified;
	}
}
