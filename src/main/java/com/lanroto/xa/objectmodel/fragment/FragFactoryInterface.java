/*
 * Declares how callers get parsed fragment descriptors by name, with a text encoding setting used
 * when fragment source is loaded.
 */
package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.es.compiler.ParseException;

import java.util.Locale;

public interface FragFactoryInterface {
	
	String getEncodingMethod();
	FragmentDescriptor getFragmentDescriptor(String name, FragmentLoaderStrategyInterface strategy)
	                            throws ParseException, LoaderException;
	/**
	 * BasicFragFactory ignores the locale and returns the same descriptor as the two-argument
	 * form.
	 */
	public FragmentDescriptor getFragmentDescriptor(String name,
	                                         Locale     locale,
	                                         FragmentLoaderStrategyInterface strategy)
	                                  throws ParseException,
	                                         LoaderException;
	void setEncodingMethod(String encoding);
}
