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
		if ( arguments.length > 1 ) {
			String n = ((ESObject)arguments[0]).stringValue();
			Object v = null;
			if ( arguments[1] instanceof JavaObject ) {
				v = ((JavaObject)arguments[1]).getObject();
			} else if ( arguments[1] instanceof ESObject ) {
				v = new WrappedESObject((ESObject)arguments[1]);
			}
			if ( v != null ) {
				result = owner.setAttribute( n, v );
			}
		}
		return ( new ESObject( result, context ) );
	}

}
