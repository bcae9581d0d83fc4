package com.lanroto.xa.objectmodel.xmltemplate;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;

/**
 * Script-callable wrapper for transformFile on the owning transform object.
 */
class TransformFileFunction extends ESBuiltinFunctionObject
{
	private final XMLTransformObject owner;

	public TransformFileFunction(XMLTransformObject owner, int length)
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
		// The owner returns false on failure and stores the reason in its error property.
		return owner.transformFile(objects, ci);
	}
}
