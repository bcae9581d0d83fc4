package com.dradera.cache;

/**
 * A cache item that can load its object again when it is no longer valid,
 * keeping the modification time of what the object was loaded from.
 */
public abstract class ReloadableCacheItem extends CacheItem {

	/**
	 * The modification time of the source the object was loaded from
	 */
	protected long lastModified;

	/**
	 * Constructor
	 *
	 * @param object the object to cache, or null until it is loaded
	 * @param lastModified the modification time of its source
	 */
	public ReloadableCacheItem(Object object, long lastModified) {
		super(object);
		this.lastModified = lastModified;
	}

	/**
	 * Gets the modification time of the source of the object
	 *
	 * @return the modification time
	 */
	public long getLastModified() {
		return lastModified;
	}

	/**
	 * Sets the cached object
	 *
	 * @param object the object to cache
	 */
	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * Sets the modification time of the source of the object
	 *
	 * @param lastModified the modification time
	 */
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * Loads the object again from its source
	 *
	 * @throws CouldNotCreateItemException if the object cannot be loaded
	 */
	public abstract void reload() throws CouldNotCreateItemException;
}
