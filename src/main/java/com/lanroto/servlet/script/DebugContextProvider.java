/*
 * Builds a brand-new DebugFragContext on every getContext call and wires into it the
 * temporary-directory and root-path providers given at construction. Nothing is pooled or reused,
 * so each call yields a separate context.
 */
package com.lanroto.servlet.script;

import com.lanroto.cache.script.RunInterfaceSourceInterface;
import com.lanroto.debug.DebugFragContext;
import com.lanroto.resource.ResourceAccessorInterface;
import com.lanroto.xa.RootPathProviderInterface;
import com.lanroto.xa.TemporaryDirectoryProviderInterface;
import com.lanroto.xa.XAContext;

/**
 * DebugContextProvider provides an debugging context object to be
 * used for running an execution thread.
 */
public class DebugContextProvider implements ContextProviderInterface {
    protected RunInterfaceSourceInterface cache;
    protected ResourceAccessorInterface resourceAccessor;
    protected TemporaryDirectoryProviderInterface tmpDirProvider;
    protected RootPathProviderInterface rootPathProvider;

	/**
	 *
	 * @param cache
	 * @param resourceAccessor
	 */
	public DebugContextProvider(RunInterfaceSourceInterface cache,
								ResourceAccessorInterface resourceAccessor,
								TemporaryDirectoryProviderInterface tmpDirProvider,
								RootPathProviderInterface rootPathProvider) {
		// References are stored as given; a null argument is passed on unchanged to every context
		// built later.
		this.cache = cache;
		this.resourceAccessor = resourceAccessor;
        this.tmpDirProvider = tmpDirProvider;
        this.rootPathProvider = rootPathProvider;
	}

	/**
	 * @see ContextProviderInterface#getContext()
	 */
	public XAContext getContext() {
		// A new context per call means no grab or root-path refresh is needed here, unlike the
		// pooled contexts in ContextPool.
		XAContext context = new DebugFragContext(cache, resourceAccessor);
        context.setTemporaryDirectoryProvider(tmpDirProvider);
        context.setRootPathProvider(rootPathProvider);

        return context;
	}
}
