/*
 * Script function that invalidates the owner's session and returns a script boolean: true once the
 * request's jsession entry is removed, false if the session was already invalid or no request
 * exists.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class InvalidateFunction extends ESBuiltinFunctionObject
{
	private final ServletSessionObject owner;

	public InvalidateFunction( ServletSessionObject owner, int arguments ) {
		super(arguments);
		this.owner = owner;
	}

	public ESRunObject
	call( ESRunObject[] arguments, ContextInterface context )
	{
		return ( new ESObject( owner.invalidate(), context ) );
	}

}
