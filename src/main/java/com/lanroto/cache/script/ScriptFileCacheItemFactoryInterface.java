package com.lanroto.cache.script;

import com.dradera.cache.CacheItem;
import com.lanroto.resource.LoaderInterface;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

/**
 * Defines a factory for creating ScriptFileCacheItems. The factory
 * method holds all named arguments that are used to create a standard
 * ScriptFileCacheItem so that the specific ScriptFileCacheItem factory
 * has full control over its own ability to create a new
 * ScriptFileCacheItem
 * 
 *
 */
public interface ScriptFileCacheItemFactoryInterface {
	
	/**
	 * Creates the ScriptFileCacheItem
	 * 
	 * @param originalPath
	 * @param srcPath
	 * @param loader
	 * @param source
	 * 
	 * @return A suitable ScriptFileCacheItem
	 */
	public CacheItem createItem(String originalPath, String srcPath, LoaderInterface loader, LineMapInterface source);
}
