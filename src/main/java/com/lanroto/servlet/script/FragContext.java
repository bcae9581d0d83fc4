package com.lanroto.servlet.script;

import com.lanroto.cache.script.RunInterfaceSourceInterface;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.NotFoundException;
import com.lanroto.resource.ResourceAccessorInterface;
import com.lanroto.xa.XAContext;
import com.lanroto.xa.objectmodel.fragment.FragFactoryInterface;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;
import com.lanroto.xa.objectmodel.fragment.FragmentLoaderStrategyInterface;
import com.lanroto.xa.objectmodel.fragment.LoaderException;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Request-scoped context that is also its own fragment factory. It keeps one descriptor holder per
 * URI until reset() clears them.
 */
public class FragContext extends XAContext implements FragFactoryInterface {

    private static final String NO_LOADER_SET = "No fragment file loader.";

    protected boolean inUse;
    protected RunInterfaceSourceInterface cache;

    protected Hashtable fragmentDescriptorCache;

    protected boolean updateRPP = false;

    public FragContext(RunInterfaceSourceInterface cache) {
        this(cache, null);
    }

    public FragContext(RunInterfaceSourceInterface cache, ResourceAccessorInterface accessorInterface) {
        super(accessorInterface);
        inUse = false;
        // Registering itself here routes fragment lookups made during execution back to
        // getFragmentDescriptor below.
        setFragmentFactory(this);

        this.cache = cache;
        fragmentDescriptorCache = new Hashtable();
    }

    protected FragmentDescriptorHolder createFragmentDescriptorHolder(
            String uri, RunInterface prog,
            FragmentLoaderStrategyInterface strategy,
            FragContext context) {
        return new FragmentDescriptorHolder(uri, prog, strategy, context);
    }

    public String getEncodingMethod() {
        return "";
    }

    /**
     * Get the <code>FragmentDescriptor</code> for the spcified URI. The file is
     * obtained from the run interface cache, then the descriptor cache is
     * checked for a holder of this URI. If we don't find one, a new holder is
     * created and cached for future use. <p/>
     *
     * @param uri
     * @param strategy
     * @return FragmentDescriptor
     * @throws LoaderException
     */
    public FragmentDescriptor getFragmentDescriptor(String uri,
                                                    FragmentLoaderStrategyInterface strategy)
            throws LoaderException {
        if (cache != null) {
            try {
                // The program is fetched on every call, even when a holder already exists, so that
                // the holder can see a new program instance and rebuild its descriptor.
                RunInterface prog = cache.getRunInterface(uri);

                FragmentDescriptorHolder fdh;
                fdh = (FragmentDescriptorHolder) fragmentDescriptorCache
                        .get(uri);

                if (fdh == null) {
                    // The holder keeps the strategy from the first request for this URI. Later
                    // calls with a different strategy reuse the cached holder.
                    fdh = createFragmentDescriptorHolder(uri, prog, strategy, this);
                    fragmentDescriptorCache.put(uri, fdh);
                }

                // This can be null when the program is not an ASTProgram.
                return fdh.checkProg(prog);
            } catch (Exception e) {
                // Load and not-found failures keep only their message. Anything else uses
                // toString(), so its class name survives the wrapping.
                if (e instanceof LoadException)
                    throw new LoaderException(e.getMessage());
                if (e instanceof NotFoundException)
                    throw new LoaderException(e.getMessage());

                throw new LoaderException(e.toString());
            }
        }

        // Without a run-interface cache no fragment can be loaded at all.
        throw new LoaderException(NO_LOADER_SET);
    }

    /**
     * Get the <code>FragmentDescriptor</code> for the spcified URI. The
     * <code>locale</code> is ignored; this simply delegates to the method
     * that does NOT take the locale.
     * <p/>
     *
     * @param uri
     * @param locale
     * @param strategy
     */
    public FragmentDescriptor getFragmentDescriptor(String uri, Locale locale,
                                                    FragmentLoaderStrategyInterface strategy)
            throws LoaderException {

        return getFragmentDescriptor(uri, strategy);
    }

    /**
     * This is an atomic test-and-set. Only the first caller after construction or reset() gets
     * true.
     */
    public synchronized boolean grab() {
        boolean ret = false;

        if (!inUse) {
            inUse = true;
            ret = true;
        }

        return ret;
    }

    public boolean requiresRPPUpdate() {
        return updateRPP;
    }

    public void reset() {
        super.reset();

        inUse = false;

        // Dropping every holder forces descriptors to be rebuilt on the next use of this context.
        if (fragmentDescriptorCache != null) {
            fragmentDescriptorCache.clear();
        }
    }

    public void setEncodingMethod(String encoding) {
    }
}
