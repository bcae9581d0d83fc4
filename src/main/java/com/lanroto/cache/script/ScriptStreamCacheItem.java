package com.lanroto.cache.script;

import com.dradera.cache.CacheItem;
import com.dradera.cache.CouldNotCreateItemException;
import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.LoaderInterface;
import com.lanroto.resource.NotFoundException;
import com.lanroto.resource.ResourceAccessorInterface;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * A ScriptStreamCacheItem uses streams from a ResourceAccessorInterface
 * to load the script (be it pure javascript only or a CML file)
 * 
 *
 */
public class ScriptStreamCacheItem extends ScriptCacheItem implements ScriptStreamCacheItemFactoryInterface {
	
	/**
	 * The ResourceAccessorInterface to access data
	 */
	protected ResourceAccessorInterface resourceAccessor;
	
	/**
	 * The validation path (could be either obfPath or uriPath
	 */
	protected String validationPath;
	
	/**
	 * Standard no-arg constructor
	 */
	public ScriptStreamCacheItem() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param originalPath 
	 * @param resourceAccessor The ResourceAccessorInterface to access anything
	 * @param loader The loader to use
	 * @param source The LineMapInterface to use
	 */
	public ScriptStreamCacheItem(String originalPath, ResourceAccessorInterface resourceAccessor, LoaderInterface loader, LineMapInterface source) {
		super(originalPath, loader, source);
		setResourceAccessor(resourceAccessor);
	}
	
	/**
	 * Creates the ScriptStreamCacheItem
	 * 
	 * @param uriPath
	 * @param resourceAccessor 
	 * @param loader The loader to use
	 * @param source The LineMapInterface to use
	 */
	public CacheItem createItem(String uriPath, ResourceAccessorInterface resourceAccessor, LoaderInterface loader, LineMapInterface source) {
		return new ScriptStreamCacheItem(uriPath, resourceAccessor, loader, source);
	}
	
	/**
	 * Gets the ResourceAccessorInterface being used
	 * 
	 * @return The ResourceAccessorInterface being used
	 */
	public ResourceAccessorInterface getResourceAccessor() {
		return this.resourceAccessor;
	}
	
	/**
	 * Gets the validation path used either the obfPath
	 * or the uriPath (whichever exists in the ResourceAccessorInterface)
	 * 
	 * @return The validation path
	 */
	public String getValidationPath() {
		return this.validationPath;
	}
	

	/**
	 * Is a cache item still valid, checking that the validation path
	 * can still be opened through the ResourceAccessorInterface
	 * 
	 * @return true if valid
	 */
	public boolean isValid() {
		// This only checks that the validation path can still be opened, with no timestamps. It is
		// false when no resource accessor is set or when reload() never found the script.
		boolean ret = false;
		if(this.resourceAccessor != null && this.validationPath != null) {
			InputStream in = resourceAccessor.getResourceAsStream(this.validationPath);
			ret = (in != null);
			try {
				if(in != null) {
					in.close();
					in = null;
				}
			}
			catch (IOException ex) {
				// ignore on close
			}
			finally {
				in = null;
			}
		}
		return ret;
	}

	/**
	 * Loads the stream based CacheItem through the ResourceAccessorInterface,
	 * from the uri path or else the obfuscated path
	 */
	public void reload() throws CouldNotCreateItemException  {
		// we can only be reloaded once!!!
		if(getObject() == null) {
			// uriPath is tried first, and obfPath only when uriPath is not found. resourceAccessor
			// must be set, otherwise this throws NullPointerException.
			InputStream in = resourceAccessor.getResourceAsStream(uriPath);
			if(getObfRequested()) {
				setLoadedFromSrc(false);
			}
			else {
				setLoadedFromSrc(true);
			}
			if(in != null) {
				// True may be overridden if an obf request is made
				// which is possible given the ResourcAccessorInterface
				// and has particular use when being executed from a jar
				// since we default one one or the other if an obf is not
				// actually requested
				this.setValidationPath(uriPath);
			}
			else {
				// try obf
				in = resourceAccessor.getResourceAsStream(obfPath);
				if(in != null) {
					this.setValidationPath(obfPath);
					// A script found only at obfPath is always loaded as compiled, whatever was
					// requested.
					this.setLoadedFromSrc(false);
				}
			}
			if(in != null) {
				// found it
				try {
					RunInterface ri = null;
					if(!this.getLoadedFromSrc()) {
						// must be obf file (if there even is one??)
						ri = loader.loadCompiled(in);
					}
					else {
						// In this branch validationPath equals uriPath, so a ".js" uri skips
						// preprocessing.
						ri = loader.loadSource(checkNeedsPreProcessing(validationPath), in, source);
					}
					setObject(ri);
					if(ri instanceof ASTProgram) {
						((ASTProgram)ri).setSourceName(getUriPath());
					}
				}
				catch (LoadException lex) {
					throw new CouldNotCreateScriptCacheItemException(lex);
				}
			}
			else {
				// validationPath stays null here, so isValid() returns false.
				throw new CouldNotCreateScriptCacheItemException(new NotFoundException(new StringBuffer("Path ").append(uriPath).append(" not found").toString()));
			}
		}
		else {
			// Any call after a successful load ends here, and the loaded object is kept.
			throw new CouldNotCreateScriptCacheItemException("Script Stream Cache Item always fails to reload");
		}
	}

	/**
	 * Sets the ResourceAccessorInterface being used
	 * 
	 * @param resourceAccessor The ResourceAccessorInterface to use
	 */
	public void setResourceAccessor(ResourceAccessorInterface resourceAccessor) {
		this.resourceAccessor = resourceAccessor;
	}
	
	/**
	 * Sets the validation path used either the obfPath
	 * or the uriPath (whichever exists in the ResourceAccessorInterface)
	 * 
	 * @param validationPath 
	 */
	public void setValidationPath(String validationPath) {
		this.validationPath = validationPath;
	}

	
	
}
