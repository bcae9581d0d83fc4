package com.lanroto.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * A resource bundle read from properties files named by a virtual path,
 * through the resource accessor of the document root: for the path
 * <code>/dir/tokens</code> and the locale fr_CA the files
 * <code>/dir/tokens_fr_CA.properties</code>, <code>/dir/tokens_fr.properties</code>
 * and <code>/dir/tokens.properties</code>, each the parent of the one
 * before, as java.util.ResourceBundle looks them up.
 */
public class XoolPropertyResourceBundle extends PropertyResourceBundle implements PropertyResourceBundleInterface {

	private static final String EXTENSION = ".properties";

	/** The accessor the files are read through */
	protected static ResourceAccessorInterface accessor;

	protected XoolPropertyResourceBundle(InputStream in) throws IOException {
		super(in);
	}

	/**
	 * Gets the bundle of a locale.
	 *
	 * @param uriPath the virtual path of the files, without the locale and the extension
	 * @param locale the locale
	 * @return the bundle of the most specific file found, with the others as its parents
	 * @throws MissingResourceException if no file is found
	 * @throws IOException if a file cannot be read
	 */
	public static PropertyResourceBundleInterface GetBundle(String uriPath, Locale locale) throws IOException {
		String[] suffixes = {
			"",
			"_" + locale.getLanguage(),
			"_" + locale.getLanguage() + "_" + locale.getCountry(),
			"_" + locale.getLanguage() + "_" + locale.getCountry() + "_" + locale.getVariant() };

		XoolPropertyResourceBundle bundle = null;
		for (int i = 0; i < suffixes.length; i++) {
			if (suffixes[i].endsWith("_")) {
				continue;
			}
			InputStream in = accessor == null ? null : accessor.getResourceAsStream(uriPath + suffixes[i] + EXTENSION);
			if (in != null) {
				XoolPropertyResourceBundle child;
				try {
					child = new XoolPropertyResourceBundle(in);
				} finally {
					in.close();
				}
				child.setParent(bundle);
				bundle = child;
			}
		}

		if (bundle == null) {
			throw new MissingResourceException("Can't find bundle for base name " + uriPath + ", locale " + locale,
					XoolPropertyResourceBundle.class.getName(), "");
		}
		return bundle;
	}

	/**
	 * Sets the accessor the files of the bundles are read through.
	 *
	 * @param resourceAccessor the accessor of the document root
	 */
	public static void SetResourceAccessor(ResourceAccessorInterface resourceAccessor) {
		accessor = resourceAccessor;
	}
}
