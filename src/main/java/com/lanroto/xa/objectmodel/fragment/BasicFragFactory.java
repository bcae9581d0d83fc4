package com.lanroto.xa.objectmodel.fragment;

import com.dradera.cache.Cache;
import com.dradera.cache.FileCacheItem;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ParseException;

import java.util.Locale;

public class BasicFragFactory implements FragFactoryInterface {
	/**
	 * Shared cache.
	 */
	protected static Cache staticCache = new Cache();

	/**
	 * Current cache.
	 */
	protected Cache cache;
	/**
	 * Current context.
	 */
	protected ContextInterface context;
	/**
	 * Encoding method.
	 */
	protected String encoding;

	/**
	 * Creates a new instance of the BasicFragFactory class.
	 * 
	 * @param context Current context.
	 */
	public BasicFragFactory(ContextInterface context) {
		// Every factory shares the one static cache, so a fragment loaded through any factory is
		// reused by all of them.
		this.context = context;

		//--Cache of objects
		cache = staticCache;

		//--Default encoding method
		encoding = System.getProperty("file.encoding");
	}

	/**
	 * Close the cache.
	 */
	public static void CloseCache() {
		// This only drops the static reference; factories built before this call keep the cache
		// they took in their constructor.
		staticCache = null;
	}

	/**
	 * Creates a file cache item.
	 * Loads the specified fragment.
	 * 
	 * @param   name Name of the fragment.
	 * @return  FileCacheItem A file cache item.
	 * @throws  LoaderException Thrown when load fails.
	 * @throws  ParseException Thrown when parse fails.
	 */
	protected FileCacheItem createItemFromSource(String name, FragmentLoaderStrategyInterface strategy) throws ParseException,
	                                                                                                           LoaderException {
		// A new loader is built for each load with the current encoding, so setEncodingMethod only
		// affects fragments loaded after it.
		FragmentDescriptor fd =
			new FragmentDescriptor(name, new FragmentLoader(encoding).load(name), strategy, context);

		return new FileCacheItem(fd, name);
	}

	/**
	 * Gets the encoding method.
	 * 
	 * @return String Encoding method.
	 */
	public String getEncodingMethod() {
		return encoding;
	}

	/**
	 * Gets a fragment descriptor.
	 * Looks up a fragment with this name and returns corresponding fragment descriptor.
	 * 
	 * @param    name Name of the fragment.
	 * @return   FragmentDescriptor A FragmentDescriptor.
	 * @throws   LoaderException Thrown when load fails.
	 * @throws   ParseException Thrown when parse fails.
	 */
	public FragmentDescriptor getFragmentDescriptor(String name, FragmentLoaderStrategyInterface strategy)
	                                         throws ParseException, LoaderException {
		return (FragmentDescriptor) getItemFromCache(name, strategy).getObject();
	}

	/**
	 * Gets a fragment descriptor.
	 * Looks up a fragment with this name and returns corresponding fragment descriptor.
	 * 
	 * @param   name Name of the fragment.
	 * @param   locale Name of the locale.
	 * @return  FragmentDescriptor A FragmentDescriptor.
	 * @throws  LoaderException Thrown when load fails.
	 * @throws  ParseException Thrown when parse fails.
	 */
	public FragmentDescriptor getFragmentDescriptor(String name, Locale locale, FragmentLoaderStrategyInterface strategy)
	                                         throws ParseException, LoaderException {
		// The locale is not used. The lookup goes by name alone, so all locales share one cached
		// descriptor.
		return getFragmentDescriptor(name, strategy);
	}

	/**
	 * Gets a file cache item.
	 * 
	 * @param name Name of item to get.
	 * @return FileCacheItem A file cache item.
	 * @throws   LoaderException Thrown when load fails.
	 * @throws   ParseException Thrown when parse fails.
	 */
	protected FileCacheItem getItemFromCache(String name, FragmentLoaderStrategyInterface strategy)
	                                  throws ParseException, LoaderException {
		// The cache is keyed by name only; the strategy is used just when the item has to be
		// loaded.
		FileCacheItem fci = (FileCacheItem) cache.get(name);

		// A missing or invalid entry is reloaded from source and replaces the old one under the
		// same name.
		if ((fci == null) || !fci.isValid()) {
			fci = createItemFromSource(name, strategy);
			cache.put(name, fci);
		}

		return fci;
	}

	/**
	 * Sets the encoding method.
	 * 
	 * @param encoding New encoding method.
	 */
	public void setEncodingMethod(String encoding) {
		this.encoding = encoding;
	}
}
