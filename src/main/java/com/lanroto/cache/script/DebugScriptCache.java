package com.lanroto.cache.script;

import com.dradera.cache.Cache;
import com.lanroto.debug.DebugRunImpl;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.resource.DebugLoaderImpl;
import com.lanroto.resource.IsDirectoryException;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.NotFoundException;
import com.lanroto.resource.ResourceAccessorInterface;

/**
 * The source of the pages run under the script debugger: they are loaded in
 * debug mode, and each comes as a DebugRunImpl holding the program and the
 * line map of its page.
 */
public class DebugScriptCache extends ScriptCache {

	/**
	 * Constructor
	 *
	 * @param resourceAccessor the accessor of the files by URI path
	 * @param encoding the encoding of the pages
	 */
	public DebugScriptCache(ResourceAccessorInterface resourceAccessor, String encoding) {
		super(new Cache(), resourceAccessor, new DebugLoaderImpl(encoding), false);
	}

	public RunInterface getRunInterface(String uriPath) throws NotFoundException, IsDirectoryException, LoadException {
		RunInterface program = super.getRunInterface(uriPath);
		return new DebugRunImpl(program, ((ScriptCacheItem) cache.get(uriPath)).getSource());
	}
}
