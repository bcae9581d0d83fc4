package com.lanroto.xa.objectmodel.xmlparser;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

/**
 * Script-callable wrapper that hands every parseString call, with all its arguments and the
 * context, to the owning parser object.
 */
class ParseStringFunction extends ESBuiltinFunctionObject
{
	private final XMLParserObject owner;

	public ParseStringFunction(XMLParserObject owner, int length)
	{
		super(length);

		this.owner = owner;
	}

	/**
	* Call function to be over ridden
	*
	* @param objects - object array aguments for the function
	* @param ci - Contex interface
	*
	* @return ESRunObject
	*/
	public ESRunObject call(ESRunObject[] objects, ContextInterface ci)
	{
		// The owner's result is always wrapped in a new script object, so scripts never receive
		// the raw Java value.
		return new ESObject(owner.parseString(objects, ci), ci);
	}
}
