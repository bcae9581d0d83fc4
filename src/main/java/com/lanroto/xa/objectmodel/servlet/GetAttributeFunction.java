/*
 * Exposes a session attribute lookup to scripts, converting the Java value held by the owning
 * ServletSessionObject into a script value.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.JavaNull;
import com.lanroto.es.compiler.JavaObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.WrappedESObject;

class GetAttributeFunction extends ESBuiltinFunctionObject
{
	private final ServletSessionObject owner;

	public GetAttributeFunction( ServletSessionObject owner, int arguments ) {
		super(arguments);
		this.owner = owner;
	}

	public ESRunObject
	call( ESRunObject[] arguments, ContextInterface context )
	{
		if ( arguments.length > 0 ) {
			// The first argument's string value is the attribute name; an invalid session also
			// yields null here, with the owner's error property set.
			Object result = owner.getAttribute( ((ESObject)arguments[0]).stringValue() );
			if ( result == null ) {
				return ( new JavaNull() );
			} else if ( result instanceof WrappedESObject ) {
				// Values stored from script are wrapped by SetAttributeFunction, so unwrapping
				// hands back the original script object; a wrapper holding null falls through to
				// JavaNull.
				ESObject object = ( (WrappedESObject) result ).getESObject();
				if ( object != null ) {
					return( object );
				}
			} else {
				return( new JavaObject( result ) );
			}
			return( new JavaNull() );
		} else
			return ( new ESObject( context ) );
	}

}
