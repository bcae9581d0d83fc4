package com.lanroto.cache.script;

import com.dradera.cache.Cache;
import com.dradera.cache.CacheItem;
import com.dradera.cache.CouldNotCreateItemException;
import com.dradera.cache.ReloadableCacheItem;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.resource.IsDirectoryException;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.LoaderInterface;
import com.lanroto.resource.NotFoundException;
import com.lanroto.resource.ResourceAccessorInterface;
import com.lanroto.xa.objectmodel.fragment.BasicLineMap;

import java.io.File;

/**
 * The source of the programs that the servlet runs: each URI path is loaded
 * (from its file, the newer of its source and its .obf, or else from a stream
 * of the resource accessor) into a cache item of a com.dradera.cache.Cache,
 * and loaded again by a new item when the item is no longer valid.
 * <P>
 * In production mode the items are Production*CacheItems: a page, once
 * loaded, is never checked against its file again.
 */
public class ScriptCache implements RunInterfaceSourceInterface {

	protected Cache cache;
	protected ResourceAccessorInterface resourceAccessor;
	protected LoaderInterface loader;
	protected ScriptFileCacheItemFactoryInterface fileFactory;
	protected ScriptStreamCacheItemFactoryInterface streamFactory;

	/**
	 * Constructor
	 *
	 * @param cache the cache of the items
	 * @param resourceAccessor the accessor of the files by URI path
	 * @param loader the loader of sources and compiled files
	 * @param productionMode true for production items
	 */
	public ScriptCache(Cache cache, ResourceAccessorInterface resourceAccessor, LoaderInterface loader, boolean productionMode) {
		this.cache = cache;
		this.resourceAccessor = resourceAccessor;
		this.loader = loader;
		setProductionMode(productionMode);
	}

	/**
	 * Gets the program of a URI path, loading it if it is not cached or its item
	 * is no longer valid.
	 */
	public RunInterface getRunInterface(String uriPath) throws NotFoundException, IsDirectoryException, LoadException {
		CacheItem item = cache.get(uriPath);
		if (item != null && item.isValid() && item.getObject() != null) {
			return (RunInterface) item.getObject();
		}

		String realPath = resourceAccessor.getRealPath(uriPath);
		if (realPath != null) {
			if (new File(realPath).isDirectory()) {
				throw new IsDirectoryException(uriPath);
			}
			item = fileFactory.createItem(uriPath, realPath, loader, new BasicLineMap(uriPath));
		} else {
			item = streamFactory.createItem(uriPath, resourceAccessor, loader, new BasicLineMap(uriPath));
		}

		try {
			((ReloadableCacheItem) item).reload();
		} catch (CouldNotCreateScriptCacheItemException e) {
			if (e.hasNotFoundException())
				throw e.getNotFoundException();
			if (e.hasLoadException())
				throw e.getLoadException();
			if (e.hasIsDirectoryException())
				throw e.getIsDirectoryException();
			throw new LoadException(e.getMessage());
		} catch (CouldNotCreateItemException e) {
			throw new LoadException(e.getMessage());
		}

		if (item.getObject() == null) {
			throw new LoadException(uriPath);
		}
		cache.put(uriPath, item);
		return (RunInterface) item.getObject();
	}

	/**
	 * Sets whether production items are made from now on.
	 *
	 * @param productionMode true for production items
	 */
	public void setProductionMode(boolean productionMode) {
		if (productionMode) {
			fileFactory = new ProductionScriptFileCacheItem();
			streamFactory = new ProductionScriptStreamCacheItem();
		} else {
			fileFactory = new ScriptFileCacheItem();
			streamFactory = new ScriptStreamCacheItem();
		}
	}
}
