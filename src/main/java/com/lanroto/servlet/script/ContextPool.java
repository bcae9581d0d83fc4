package com.lanroto.servlet.script;

import com.lanroto.cache.script.RunInterfaceSourceInterface;
import com.lanroto.resource.ResourceAccessorInterface;
import com.lanroto.xa.RootPathProviderInterface;
import com.lanroto.xa.TemporaryDirectoryProviderInterface;
import com.lanroto.xa.XAContext;

import java.util.ArrayList;

/**
 * ContextPool ensures that the XA bridge has a context that can be used to process
 * a user's request. If there is a context in the pool, then that will be
 * returned. If not a context is created, put into the pool, and handed to the
 * caller.
 */
public class ContextPool implements ContextProviderInterface {
    /**
     * The pool only grows: contexts are added on demand and never removed one at a time. Callers
     * must lock this list while reading or changing its entries.
     */
    protected ArrayList contexts = new ArrayList();
    protected RunInterfaceSourceInterface cache;
    protected ResourceAccessorInterface resourceAccessor;
    protected TemporaryDirectoryProviderInterface tmpDirProviderIntf;
    protected RootPathProviderInterface rootPathProvider;
	protected EncodingsResourceInterface encResIntf;

    /**
     * Creates a ContextPool object.
     *
     * @param cache
     */
    public ContextPool(RunInterfaceSourceInterface cache) {
        // With no resource accessor, new contexts are built with a null accessor.
        this(cache, null);
    }


    /**
     *
     * Creates a ContextPool object.
     *
     * @param cache
     * @param resourceAccessor
     */
    public ContextPool(RunInterfaceSourceInterface cache, ResourceAccessorInterface resourceAccessor) {
        this.cache = cache;
        this.resourceAccessor = resourceAccessor;
    }


    /**
     * Add a running context.
     */
    protected void addContext() {
        // Providers are read when a context is created. Setting the temp directory provider or the
        // encodings interface later affects only contexts added after that.
        XAContext context = new FragContext(cache, resourceAccessor);
        context.setTemporaryDirectoryProvider(tmpDirProviderIntf);
        context.setRootPathProvider(rootPathProvider);
		context.setEncodingsResourceInterface(encResIntf);
        // The context is fully configured before it is published in the list, so another thread
        // never grabs a half-set-up context.
        synchronized(contexts) {
            contexts.add(context);
        }
    }


    /**
     * Clears the context pool.
     */
    public void clearContextPool() {
        XAContext context;

        synchronized(contexts) {
            // Every context is reset before the list is dropped.
            for (int i = 0; i < getContextCount(); i++) {
                context = ((XAContext)contexts.get(i));
                context.reset();
            }

            contexts.clear();
            // The list is null from here on, so this pool cannot be used again after clearing.
            contexts = null;
        }
    }


    /**
     * @see ContextProviderInterface#getContext()
     */
    public XAContext getContext() {
        // A context is handed out only if grab() succeeds, which marks it as taken. The scan runs
        // under the lock so two threads cannot check the same context at the same time.
        FragContext context = null;

        synchronized(contexts) {
            for (int i = 0; i < contexts.size(); i++) {
                context = ((FragContext)contexts.get(i));
                if (context.grab()) break;
                context = null;
            }
        }

			if (context != null) {
				// Contexts flagged by setRootPathProvider receive the current provider before they
				// are handed out.
				if (context.requiresRPPUpdate())
					context.setRootPathProvider(rootPathProvider);

				return context;
			} else {
				// When every context is taken, a new one is added and the scan repeats. Another
				// thread may take the new context first, in which case the loop adds another.
				addContext();
			return getContext();
		}
	}


    /**
     * Returns the context pool count.
     *
     * @return the context pool count.
     */
    public int getContextCount() {
        return contexts.size();
    }


    /**
     * Returns the root path object
     *
     * @return the root path object
     */
    public RootPathProviderInterface getRootPathProvider() {
        return rootPathProvider;
    }


	/**
	 * Sets the encodings resource accessor interface. This interface opens
	 * and reads the Concerto Server encodings file.
     *
	 * @param encResIntf the encodings resource accessor interface
	 */
	public void setEncodingsResourceInterface(EncodingsResourceInterface encResIntf) {
		this.encResIntf = encResIntf;
	}


    /**
     * Sets the root path object
     *
     * @param rootPathProvider the root path object
     */
    public void setRootPathProvider(RootPathProviderInterface rootPathProvider) {
        // Existing contexts are only flagged here. Each one picks up the new provider on its next
        // getContext.
        this.rootPathProvider = rootPathProvider;
        for (int i = 0; i < contexts.size(); i++) {
            ((FragContext)contexts.get(i)).updateRPP = true;
        }
    }


	/**
	 * Sets the temporary directory interface.
	 *
     * @param tmpDirProviderIntf the temporary directory interface
     */
    public void setTemporaryDirectoryProviderInterface(TemporaryDirectoryProviderInterface tmpDirProviderIntf) {
        this.tmpDirProviderIntf = tmpDirProviderIntf;
    }
}
