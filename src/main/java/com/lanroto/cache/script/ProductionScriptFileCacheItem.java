package com.lanroto.cache.script;

import com.dradera.cache.CacheItem;
import com.dradera.cache.CouldNotCreateItemException;
import com.lanroto.resource.LoaderInterface;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

/**
 * Subclasses the ScriptFileCacheItem for explicit use in production. This adds
 * some specific functionality to allow for state, where a reload of a cached item 
 * has been requested and if it was successfully loaded. This means that, in production, the
 * cache is only validated once on a file by file basis and any reattempted access to an ScriptCacheItem
 * that was not successfully loaded results in immediate failure. There are
 * obviously security risks associated with this if the scripts are not fully tested
 * and this approach should be used with great care as it doesn't afford the kind of script
 * by script debugging that is done with the autoreloadable ScriptCacheItem
 * 
 * 
 * 
 * 
 *
 */
public class ProductionScriptFileCacheItem extends ScriptFileCacheItem {
	
	/**
	 * Has this item been reloaded
	 */
	protected boolean reloaded = false;
	
	/**
	 * Is this CacheItem in a valid state (valid state is defined as
	 * the result of the most recent attempt to reload)
	 */
	protected boolean valid = false;

	/**
	 * Standard no-arg constructor
	 */
	public ProductionScriptFileCacheItem() {
		super();
	}
	
	/**
	 * @param uriPath
	 * @param srcPath
	 * @param loader
	 * @param source
	 */
	public ProductionScriptFileCacheItem(String uriPath, String srcPath, LoaderInterface loader, LineMapInterface source) {
		super(uriPath, srcPath, loader, source);
	}

	/* (non-Javadoc)
	 * @see com.lanroto.cache.script.ScriptFileCacheItem#createItem()
	 */
	public CacheItem createItem(String uriPath, String srcPath, LoaderInterface loader, LineMapInterface source) {
		return new ProductionScriptFileCacheItem(uriPath, srcPath, loader, source);
	}
	
	/**
	 * Checks if the script cache item is valid
	 * 
	 * @return true if valid
	 */
	public boolean isValid() {
		// This replaces the parent's file timestamp check. Once loaded, later edits to the source
		// or obf file are never seen. It is false before the first reload().
		return valid;
	}

	/**
	 * Loads once, forever
	 * 
	 * On failure will not retry (it is not reloadable)
	 */
	public void reload() throws CouldNotCreateItemException {
		// The flag is set before loading so that a failed load also counts. Later calls return
		// without retrying or throwing, and isValid() stays false, so callers must use isValid()
		// to tell the outcome.
		if(!this.reloaded) {
			this.reloaded = true;
			try {
				super.reload();
				this.valid = true;
			}
			catch (CouldNotCreateItemException jex) {
				this.valid = false;
				throw jex;
			}
		}
	}
}
