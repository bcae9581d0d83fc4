package com.lanroto.xml.utils;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * XMLParserFactory
 * hands out the SAX parsers used for XML.
 */
public class XMLParserFactory
{
	/**
	 * GetNonValidatingSAXParser - a new SAX parser that does not validate and
	 * reads no external entity or DTD
	 *
	 * @return                     the parser
	 * @exception  Exception       if no parser can be configured
	 */
	public static SAXParser GetNonValidatingSAXParser() throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
		// External entities and the DTD are never fetched. setFeature throws on a feature the
		// parser lacks, so the method fails rather than return a looser parser.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser();
	}
}
