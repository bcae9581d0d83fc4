/*
 * Script function that sets the session's maximum inactive interval from a numeric first argument
 * and returns whether it did.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class SetMaxInactiveIntervalFunction extends ESBuiltinFunctionObject
{
	private final ServletSessionObject owner;

	public SetMaxInactiveIntervalFunction( ServletSessionObject owner, int arguments ) {
		super(arguments);
		this.owner = owner;
	}

	public ESRunObject
	call( ESRunObject[] arguments, ContextInterface context )
	{
		boolean result = false;
		// Non-numeric or missing input returns false without touching the session; any arguments
		// after the first are ignored.
		if ( arguments.length > 0 && ((ESObject)arguments[0]).isNumeric() ) {
			owner.setMaxInactiveInterval( new ESObject( context ).toInt32( arguments[0] ) );
			result = true;
		}
		return ( new ESObject( result, context ) );
	}

}
