package com.dradera.cache;

/**
 * An object held in a Cache, together with the knowledge of whether
 * it may still be used.
 */
public abstract class CacheItem {

	/**
	 * The cached object
	 */
	protected Object object;

	/**
	 * Constructor
	 *
	 * @param object the object to cache
	 */
	public CacheItem(Object object) {
		this.object = object;
	}

	/**
	 * Gets the cached object
	 *
	 * @return the cached object
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * Is the cached object still up to date
	 *
	 * @return true if the object may still be used
	 */
	public abstract boolean isValid();
}
