package com.lanroto.xml.utils;

import javax.xml.transform.TransformerFactory;

/**
 * XMLTransformFactory
 * hands out the factories that compile XSL templates.
 */
public class XMLTransformFactory
{
	/**
	 * GetTemplateFactory - a new transformer factory, so that a caller may
	 * set its own URI resolver on it
	 *
	 * @return    the factory
	 */
	public static TransformerFactory GetTemplateFactory()
	{
		// A new instance on each call, so one caller's URI resolver never reaches another caller's
		// factory.
		return TransformerFactory.newInstance();
	}
}
