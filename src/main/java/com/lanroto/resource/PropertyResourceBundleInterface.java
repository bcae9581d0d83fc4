package com.lanroto.resource;

import java.util.Enumeration;

/**
 * The tokens of a locale, read from properties files.
 */
public interface PropertyResourceBundleInterface {

	/**
	 * @return the keys of the tokens, those of the parent bundles included
	 */
	public Enumeration getKeys();

	/**
	 * @param key the key of a token
	 * @return the token
	 * @throws java.util.MissingResourceException if no bundle holds the key
	 */
	public String getString(String key);
}
