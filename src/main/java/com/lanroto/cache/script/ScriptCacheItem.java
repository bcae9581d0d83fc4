package com.lanroto.cache.script;

import com.dradera.cache.ReloadableCacheItem;
import com.lanroto.resource.LoaderInterface;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

/**
 * All ScriptCacheItems are reloadable cache items that hold a reference to another object
 * of the standard java.lang.Object type, this case a RunInterface held in the internal Object
 * variable
 * 
 * 
 *
 */
public abstract class ScriptCacheItem extends ReloadableCacheItem {
	
	/**
	 * What extension denotes an obfuscated script
	 */
	protected static final String OBF_EXTENSION = "obf";
	
	/**
	 * What extension denotes a pure JavaScript without any CML tags
	 * (also the standard JavaScript file extension)
	 */
	protected static final String SCRIPT_ONLY_EXTENSION = ".js";	
	
	/**
	 * The LoadInterface to get the ASTProgram from
	 * a source or compiled file
	 */
	protected LoaderInterface loader = null;
	
	/**
	 * The path to the obfuscated equivalent of the source
	 */
	protected String obfPath;
	
	/**
	 * Was the item loaded from the source rather than the obfuscated version
	 */
	protected boolean loadedFromSrc = false;
	
	/**
	 * Was the obfuscated version requested as the path of this cache item
	 */
	protected boolean obfRequested = false;
	
	/**
	 * The OriginalPath as a URI to the resource 
	 */
	protected String uriPath;
	
	/**
	 * The LineMapInterface handed to the loader when loading source
	 */
	protected LineMapInterface source;
	
	/**
	 * Standard no-arg constructor
	 */
	public ScriptCacheItem() {
		super(null, 0L);
	}
	
	/**
	 * Constructor
	 * 
	 * @param originalPath
	 * @param loader
	 * @param source
	 */
	public ScriptCacheItem(String originalPath, LoaderInterface loader, LineMapInterface source) {
		super(null, 0L);
		setUriPath(originalPath);
		// obfPath must be set before setObfRequested, which compares the two paths. originalPath
		// must not be null, since setObfRequested calls equals on it.
		setObfPath(genObfPath(originalPath));
		setLoader(loader);
		setSource(source);
		setObfRequested(originalPath, obfPath);
	}
	
	/**
	 * Checks if the path should be pre-processed
	 * 
	 * @param path The path to check
	 * @return true if the preprocessor should be used
	 */
	protected boolean checkNeedsPreProcessing(String path) {
		// A null path, or any path not ending in ".js", is preprocessed. The match is
		// case-sensitive, so "a.JS" is still preprocessed.
		boolean ret = true;
		if(path != null) {
			if(path.endsWith(SCRIPT_ONLY_EXTENSION)) {
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Generates the obfuscated path based on the given initial path
	 * 
	 * If the path ends in an extension, it replaces the '.ext' with 
	 * '.obf' and this is the assumed obfuscated equivalent of that source.
	 * Otherwise the '.obf' is simply added to the original path.
	 * 
	 * @param original The original path for which the obfucated path should be generated
	 * @return The generated obfuction path
	 */
	protected String genObfPath(String original) {
		String ret = null;
		if(original != null) {
			// The last dot anywhere in the path is used. "scripts/main.cml" gives
			// "scripts/main.obf", "scripts/main" gives "scripts/main.obf", and a null path gives
			// null.
			int posLastSep = original.lastIndexOf(".");
			if(posLastSep != -1) {
				ret = new StringBuffer(original.substring(0, posLastSep)).append(".").append(OBF_EXTENSION).toString();
			}
			else {
				ret = new StringBuffer(original).append(".").append(OBF_EXTENSION).toString();
			}
		}
		return ret;
	}

	/**
	 * Was the cache item reloaded from the source path of the obfuscated path
	 * 
	 * @return true if reloaded from source path
	 */
	public boolean getLoadedFromSrc() {
		return loadedFromSrc;
	}
	
	/**
	 * Gets the LoaderInterface being used.
	 * 
	 * @return The Loader 
	 */
	public LoaderInterface getLoader() {
		return loader;
	}
	
	/**
	 * Gets the whole path to the obfuscated file
	 * 
	 * @return The path to the obfuscated file
	 */
	public String getObfPath() {
		return obfPath;
	}
	
	/**
	 * Was the obfuscated version requested as the path of this cache item
	 * 
	 * @return true if the obfuscated path was requested
	 */
	public boolean getObfRequested() {
		return obfRequested;
	}
	
	/**
	 * Gets the LineMapInterface being used.
	 * 
	 * @return The LineMap 
	 */
	public LineMapInterface getSource() {
		return source;
	}
	
	/**
	 * Gets the URI path to the resource
	 * 
	 * @return The URI path to a the resource
	 */
	public String getUriPath() {
		return uriPath;
	}
	
	/**
	 * Sets whether the associated ScriptCacheItem instance
	 * has been reloaded from the source path or obfuscated path
	 * 
	 * @param loadedFromSrc true if reload from source path and false otherwise
	 */
	public void setLoadedFromSrc(boolean loadedFromSrc) {
		this.loadedFromSrc = loadedFromSrc;
	}
	
	/**
	 * Sets the LoaderInterface to be used.
	 * 
	 * @param loader 
	 * 			The Loader to set.
	 */
	public void setLoader(LoaderInterface loader) {
		this.loader = loader;
	}
	
	/**
	 * Sets the obfuscated path
	 * 
	 * @param srcObfPath The obfuscated path
	 */
	public void setObfPath(String srcObfPath) {
		this.obfPath = srcObfPath;
	}
	
	/**
	 * Sets whether the path used to construct the ScriptCacheItem
	 * was the obfuscated version.
	 * 
	 * @param original
	 * @param obfPath
	 */
	public void setObfRequested(String original, String obfPath) {
		// This is true when the requested path already ends in ".obf", because "lib/a.obf" maps to
		// itself. A null original throws NullPointerException.
		obfRequested = (original.equals(obfPath));
	}
	
	/**
	 * Sets the LineMapInterface to be used.
	 * 
	 * @param source 
	 * 			The LineMap to set.
	 */
	public void setSource(LineMapInterface source) {
		this.source = source;
	}
	
	/**
	 * Sets the URI path to the resource
	 * 
	 * @param uriPath path to a the resource
	 */
	public void setUriPath(String uriPath) {
		this.uriPath = uriPath;
	}

	
	
	
}
