package com.lanroto.xa.objectmodel.xmlparser;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

/**
 * constructor object for XMLParser.
 */
public class XMLParserConstructor extends ESConstructor
{
	/**
	 * This is the argument count the constructor reports; construct passes every argument on
	 * regardless.
	 */
	public static final int ConstructorLength = 1;
	public static final String ClassName = "XMLParser";

	/**
	 * constructor.
	 *
	 * @param  ci            context interface
	 */
	public XMLParserConstructor(ContextInterface ci)
	{
		// Registers under the script name XMLParser, passing the context's Object prototype.
		super(com.lanroto.xa.objectmodel.xmlparser.XMLParserConstructor.ClassName,
				com.lanroto.xa.objectmodel.xmlparser.XMLParserConstructor.ConstructorLength,
				ci.getPrototype("Object"),
				ci);
	}

	/**
	 * object call.
	 *
	 * @param  args          variable length list of arguments
	 * @param  ci            context interface
	 * @return               result of the call
	 */
	public ESRunObject call(ESRunObject[] args, ContextInterface ci)
	{
		// Calling it as a plain function behaves the same as using new.
		return construct(args, ci);
	}

	/**
	 * object construction.
	 *
	 * @param  args          variable length list of arguments
	 * @param  ci            context interface
	 * @return               result of the construction
	 */
	public ESRunObject construct(ESRunObject[] args, ContextInterface ci)
	{
		// Each call builds a new XMLParserObject on this constructor's prototype.
		return new XMLParserObject(getEsPrototype(), args, ci);
	}
}
