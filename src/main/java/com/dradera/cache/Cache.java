package com.dradera.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread safe store of cache items by name. When a maximum size is set,
 * the item used longest ago is dropped to make room for a new one.
 */
public class Cache {

	/**
	 * The largest number of items held, 0 for no limit
	 */
	protected int maxSize = 0;

	/**
	 * The items by name, in order of use
	 */
	protected LinkedHashMap items = new LinkedHashMap(16, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return maxSize > 0 && size() > maxSize;
		}
	};

	/**
	 * Standard no-arg constructor, for a cache without a size limit
	 */
	public Cache() {
	}

	/**
	 * Removes every item
	 */
	public synchronized void clearCache() {
		items.clear();
	}

	/**
	 * Gets the item stored under a name
	 *
	 * @param name the name of the item
	 * @return the item, or null if there is none
	 */
	public synchronized CacheItem get(String name) {
		return (CacheItem) items.get(name);
	}

	/**
	 * Stores an item under a name, replacing any item of that name
	 *
	 * @param name the name of the item
	 * @param item the item
	 */
	public synchronized void put(String name, CacheItem item) {
		items.put(name, item);
	}

	/**
	 * Sets the largest number of items held, dropping the ones used longest ago
	 * if there are more
	 *
	 * @param maxSize the number of items, 0 or less for no limit
	 */
	public synchronized void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
		if (maxSize > 0) {
			Iterator it = items.keySet().iterator();
			while (items.size() > maxSize) {
				it.next();
				it.remove();
			}
		}
	}
}
