package com.lanroto.xa.objectmodel.objectfile;

import com.dradera.cache.Cache;
import com.dradera.cache.FileCacheItem;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;

import java.io.File;

/**
 *An object file broadly speaking is an XML resource file
 *holding ES objects.
 *
 * Constructed object files are kept in a cache keyed by their
 * real path, and reused while the cached item is valid.
 */
public class ObjectFileConstructor extends ESConstructor {
	/**
	 *The constant ConstructorLength
	 */
	public final static int ConstructorLength = 1;
	/**
	 *The constant ERROR
	 */
	public final static String ERROR = "error";
	/**
	 * Also the class name of every ObjectFileObject, which passes it to its super constructor.
	 */
	public final static String ClassName = "ObjectFile";
	/**
	 * If no path located, then can provide this
	 */
	public final static String NO_FILE_NAME  = "No file name supplied";
	public final static String FAILED_TO_RESOLVE_PATH = "Failed to resolve path";
	public final static String FAILED_TO_CREATE_REAL_FILE_FROM_PATH = "Failed to create real file from path";

	/**
	 * Static, so all constructor instances share one cache keyed by real path.
	 */
	protected static Cache cache = new Cache();

	/**
	 * Basic constructor
	 * Context is set the ES object class name is set
	 * and there is only one prarametre
	 *
	 *@param  context  the script context
	 */
	public ObjectFileConstructor(ContextInterface context) {
		// The prototype is the one registered as "Locking"; constructed objects receive it through
		// getEsPrototype.
		super(ClassName, ConstructorLength, context.getPrototype("Locking"), context);
	}

	public static void ClearCache() {
		cache.clearCache();
	}

	/**
	 * Closing only clears the cache.
	 */
	public static void CloseCache() {
		ClearCache();
	}

	/**
	 * Delegated to call construct
	 */
	public ESRunObject call(ESRunObject args[], ContextInterface context) {
		return construct(args, context);
	}

	/**
	 * provides the object file for a file resource
	 *path can be local to the executing file or real web path
	 *
	 *@param  args     the file path
	 *@param  context  the script context
	 *@return          the object file, or an object holding an error
	 */
	public ESRunObject construct(ESRunObject args[], ContextInterface context) {
		String filepath = "";
		// A missing or empty path throws. A path that cannot be resolved does not throw; a plain
		// object with an error property is returned, e.g. "Failed to resolve path data.xml".
		if (args.length > 0 && args[0] != null) {
			filepath = toString(args[0]);
		}
		if (filepath.length() == 0) {
			throw context.newRuntimeException(NO_FILE_NAME);
		}
		ESObject retVal = new ESObject(context);
		String resolvedPath = UriPathResolver.ResolveUriPath(filepath, ((XAContextInterface) context).getScriptPath());
		if (resolvedPath == null) {
			retVal.put(ERROR, new ESObject(FAILED_TO_RESOLVE_PATH + ' ' + filepath, context));
		}
		else {
			// Maps the resolved uri to a real file system path; null gives the second error
			// message.
			resolvedPath = ((XAContextInterface) context).getResourceAsRealPath(resolvedPath);
			if (resolvedPath == null) {
				retVal.put(ERROR, new ESObject(FAILED_TO_CREATE_REAL_FILE_FROM_PATH + ' ' + filepath, context));
			}
			else {
				return getObjectFile(resolvedPath);
			}
		}
		return retVal;
	}

	/**
	 *Gets the objectFile attribute of the ObjectFileConstructor object
	 *
	 *@param  resolvedPath  the real file path
	 *@return               The objectFile value
	 */
	public ObjectFileObject getObjectFile(String resolvedPath) {
		File file = new File(resolvedPath);
		// The same path gives back the same object while its cache entry is valid, so changes made
		// through one reference are seen by all.
		FileCacheItem fileCacheItem = (FileCacheItem) cache.get(resolvedPath);
		if (fileCacheItem != null && fileCacheItem.isValid()) {
			return (ObjectFileObject) fileCacheItem.getObject();
		}

		// Constructing the object reads the file at once.
		ObjectFileObject fo = new ObjectFileObject(getEsPrototype(), file, this, context);
		// Recorded after reading; for a file that does not exist, lastModified is 0.
		fileCacheItem = new FileCacheItem(fo, file.lastModified(), resolvedPath);
		cache.put(resolvedPath, fileCacheItem);
		return fo;
	}
}
