package com.lanroto.xa.objectmodel.xmltemplate;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

public class XMLTemplateConstructor extends ESConstructor
{
	/**
	 * Declared argument count: the single template path.
	 */
	public final static int ConstructorLength = 1;
	public final static String ClassName = "XMLTemplate";

	/**
	* Creates XMLTemplateConstructor object
	*/
	public XMLTemplateConstructor(ContextInterface ci)
	{
		// Instances inherit from the script's Object prototype.
		super(ClassName, ConstructorLength, ci.getPrototype("Object"), ci);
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
		// Calling XMLTemplate as a plain function does the same as using it with new.
		return construct(objects, ci);
	}

	/**
	* construct function to be over ridden. Creates a new instance the object
	*
	* @param objects - object array aguments for the function
	* @param ci - Contex interface
	*
	* @return ESRunObject
	*/
	public ESRunObject construct(ESRunObject[] objects, ContextInterface ci)
	{
		// The constructor never throws; load or compile failures show up in the new object's error
		// property.
		return new XMLTemplateObject(getEsPrototype(), objects, ci);
	}
}
