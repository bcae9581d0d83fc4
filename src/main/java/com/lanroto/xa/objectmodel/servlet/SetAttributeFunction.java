/*
 * Script function storing a script value as a session attribute so GetAttributeFunction can later
 * return it unchanged.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.JavaObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.WrappedESObject;

class SetAttributeFunction extends ESBuiltinFunctionObject
{
	private final ServletSessionObject owner;

	public SetAttributeFunction( ServletSessionObject owner, int arguments ) {
		super(arguments);
		this.owner = owner;
	}

	public ESRunObject
	call( ESRunObject[] arguments, ContextInterface context )
	{
		boolean result = false;
		// Both a name and a value are required; with fewer arguments nothing is stored and false
		// is returned.
		if ( arguments.length > 1 ) {
			String name = ((ESObject)arguments[0]).stringValue();
			Object value = null;
			if ( arguments[1] instanceof JavaObject ) {
				value = ((JavaObject)arguments[1]).getObject();
			} else if ( arguments[1] instanceof ESObject ) {
				// Plain script objects are wrapped so reads can recognise and unwrap them; any
				// other argument type leaves value null, which skips the store.
				value = new WrappedESObject((ESObject)arguments[1]);
			}
			if ( value != null ) {
				result = owner.setAttribute( name, value );
			}
		}
		return ( new ESObject( result, context ) );
	}

}
