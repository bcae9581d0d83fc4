package com.lanroto.cache.script;

import com.dradera.cache.CacheItem;
import com.dradera.cache.CouldNotCreateItemException;
import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.LoaderInterface;
import com.lanroto.resource.NotFoundException;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A ScriptFileCacheItem uses files to load the script (be it pure
 * javascript only or a CML file)
 * 
 *
 */
public class ScriptFileCacheItem extends ScriptCacheItem implements ScriptFileCacheItemFactoryInterface {
	
	/**
	 * A file path to a source OBF file
	 */
	protected String srcObfPath;
	
	/**
	 * The path to a source file that contains the script source
	 */
	protected String srcPath;
	
	/**
	 * Standard no-arg constructor
	 */
	public ScriptFileCacheItem() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param originalPath
	 * @param srcPath The file path to the original source (.cml or .js file)
	 * @param loader
	 * @param source
	 */
	public ScriptFileCacheItem(String originalPath, String srcPath, LoaderInterface loader, LineMapInterface source) {
		super(originalPath, loader, source);
		setSrcPath(srcPath);
		// srcPath must not be null. genObfPath returns null for it, and reload() and isValid()
		// pass both paths to new File(), which rejects null.
		setSrcObfPath(genObfPath(srcPath));
	}
	
	/**
	 * Creates this type of ScriptFileCacheItem
	 * 
	 * @param uriPath
	 * @param srcPath
	 * @param loader
	 * @param source
	 */
	public CacheItem createItem(String uriPath, String srcPath, LoaderInterface loader, LineMapInterface source) {
		return new ScriptFileCacheItem(uriPath, srcPath, loader, source);
	}

	/**
	 * Gets a file path to a obfuscated file of the script source held in 
	 * the internal object
	 * 
	 * @return A file path to a obfuscated of the static string source
	 */
	public String getSrcObfPath() {
		return srcObfPath;
	}
	
	/**
	 * Gets a file path to the source file of the script source held in 
	 * the internal object
	 * 
	 * @return A file path to the static string source
	 */
	public String getSrcPath() {
		return srcPath;
	}

	/**
	 * Is a cache item still valid, checking that neither the source file
	 * nor the obfuscated file has been modified since it was loaded
	 * 
	 * @return true if valid
	 */
	public boolean isValid() {
		boolean valid = true;
		// The file that was loaded must still exist, and the other file only counts when present.
		// Any newer file invalidates the item, so reload() can switch sources. For example, if the
		// item was loaded from source stamped 1000 and an obf file is then written at 1500, this
		// returns false and the next reload picks the obf file.
		if(getLoadedFromSrc()) {
			File src = new File(srcPath);
			if(src.exists()) {
				valid = (src.lastModified() <= getLastModified());
				if(valid) {
					File obf = new File(srcObfPath);
					if(obf.exists()) {
						// if an obf file exists as well, check that is more recent as well
						valid = (obf.lastModified() <= getLastModified());
					}
				}
			}
			else {
				valid = false;
			}
		}
		else {
			File obf = new File(srcObfPath);
			if(obf.exists()) {
				valid = (obf.lastModified() <= getLastModified());
				if(valid) {
					File src = new File(srcPath);
					if(src.exists()) {
						valid = (src.lastModified() <= getLastModified());
					}
				}
			}
			else {
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * Reloads the file based CacheItem by loading itself from the source path
	 * or the obfuscated path
	 */
	public void reload() throws CouldNotCreateItemException  {
		File srcPathAsFile = new File(srcPath);
		File srcObfPathAsFile = new File(srcObfPath);
		
		// determine the correct files to use
		// when there are two choices, it depends on 
		// whether obfRequested has had setObfRequested
		// called in which case it should reload from that
		// path.
		boolean success = true;
		if(srcPathAsFile.exists()) {
			// An obf request wins even when the source is newer. If the obf file is then absent,
			// opening it fails and surfaces as the NotFoundException below.
			if(this.getObfRequested()) {
				setLoadedFromSrc(false);
			}
			else if(srcObfPathAsFile.exists()) {
				// The source is used only when it is strictly newer, so equal timestamps pick the
				// obf file.
				setLoadedFromSrc(srcPathAsFile.lastModified() > srcObfPathAsFile.lastModified());
			}
			else {
				setLoadedFromSrc(true);
			}
		}
		else if(srcObfPathAsFile.exists()) {
			setLoadedFromSrc(false);
		}
		else {
			success = false;
		}
		
		if(!success) {
			// Neither file exists, so nothing is loaded and the previous object and timestamp are
			// kept.
			throw new CouldNotCreateScriptCacheItemException(new NotFoundException(new StringBuffer("Resource ").append(uriPath).append(" not found.").toString()));
		}
		
		InputStream str = null;
		try {
			RunInterface ri = null;
			try {
				if(getLoadedFromSrc()) {
					// source
					str = new FileInputStream(srcPathAsFile);
					ri = loader.loadSource(checkNeedsPreProcessing(srcPath), str, source);
					// The timestamp is recorded only after a successful load, and it is the value
					// isValid() compares against.
					this.setLastModified(srcPathAsFile.lastModified());
				}
				else {
					// obf or compiled
					str = new FileInputStream(srcObfPathAsFile);
					ri = loader.loadCompiled(str);
					this.setLastModified(srcObfPathAsFile.lastModified());
				}
				setObject(ri);
				if(ri instanceof ASTProgram) {
					((ASTProgram)ri).setSourceName(getUriPath());
				}
			}
			catch (LoadException lex) {
				throw new CouldNotCreateScriptCacheItemException(lex);
			}
			finally {
				// The stream is closed on success and on LoadException alike. A close failure is
				// ignored so it cannot replace the load result or its exception.
				if(str != null) {
					try {
						str.close();
					}
					catch (Exception ign) {
						// ignore
					}
					str = null;
				}
			}
		}
		catch (FileNotFoundException fnfex) {
			// not expected as existence was checked earlier
			throw new CouldNotCreateScriptCacheItemException(new NotFoundException(new StringBuffer("Resource ").append(uriPath).append(" not found.").toString()));
		}
	}
	
	/**
	 * Sets a file path to the obfuscation of the source file for the script
	 * 
	 * @param srcObfPath A file path to the obfuscation of the source file for the script
	 */
	public void setSrcObfPath(String srcObfPath) {
		this.srcObfPath = srcObfPath;
	}

	/**
	 * Sets the file path to the source file for the script
	 * 
	 * @param srcPath A file path to the static string source
	 */
	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}
	
}
