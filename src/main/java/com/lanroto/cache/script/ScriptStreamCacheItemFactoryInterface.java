package com.lanroto.cache.script;

import com.dradera.cache.CacheItem;
import com.lanroto.resource.LoaderInterface;
import com.lanroto.resource.ResourceAccessorInterface;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

/**
 * Defines a factory for creating ScriptStreamCacheItems. The factory
 * method holds all named arguments that are used to create a standard
 * ScriptStreamCacheItem so that the specific ScriptStreamCacheItem factory
 * has full control over its own ability to create a new
 * ScriptStreamCacheItem
 * 
 *
 */
public interface ScriptStreamCacheItemFactoryInterface {
	
	/**
	 * Creates the ScriptStreamCacheItem
	 * 
	 * @param originalPath 
	 * @param resourceAccessor 
	 * @param loader 
	 * @param source 
	 * 
	 * @return A suitable ScriptStreamCacheItem
	 */
	public CacheItem createItem(String originalPath, ResourceAccessorInterface resourceAccessor, LoaderInterface loader, LineMapInterface source);
}
