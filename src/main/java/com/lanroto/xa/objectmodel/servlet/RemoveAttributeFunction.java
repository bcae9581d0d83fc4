/*
 * Script function removing a session attribute named by the first argument's string value and
 * returning a script boolean.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class RemoveAttributeFunction extends ESBuiltinFunctionObject
{
	private final ServletSessionObject owner;

	public RemoveAttributeFunction( ServletSessionObject owner, int arguments ) {
		super(arguments);
		this.owner = owner;
	}

	public ESRunObject
	call( ESRunObject[] arguments, ContextInterface context )
	{
		boolean result = false;
		// With no arguments the session is left untouched, the owner's error property is not
		// cleared, and false is returned.
		if ( arguments.length > 0 ) {
			result = owner.removeAttribute( ((ESObject)arguments[0]).stringValue() );
		}
		return ( new ESObject( result, context ) );
	}

}
