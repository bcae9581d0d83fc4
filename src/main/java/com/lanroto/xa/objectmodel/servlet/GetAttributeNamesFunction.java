/*
 * Script function that ignores its arguments and returns the owner's attribute names as a script
 * array, which is empty when the session is invalid.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;

class GetAttributeNamesFunction extends ESBuiltinFunctionObject
{
	private final ServletSessionObject owner;

	public GetAttributeNamesFunction( ServletSessionObject owner, int arguments ) {
		super(arguments);
		this.owner = owner;
	}

	public ESRunObject
	call( ESRunObject[] arguments, ContextInterface context )
	{
		return ( owner.getAttributeNames( context ) );
	}

}
