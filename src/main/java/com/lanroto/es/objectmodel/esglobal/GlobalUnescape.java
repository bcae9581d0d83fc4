/*
 * Implements a script function that converts its first argument to a string through the
 * GlobalObject. It returns GlobalObject.unescape of that string, wrapped in a new ESObject.
 */
package com.lanroto.es.objectmodel.esglobal;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class GlobalUnescape extends ESBuiltinFunctionObject
{
    private final GlobalObject globalObject;

    public GlobalUnescape( GlobalObject globalObject, int length )
    {
        super( length );
        this.globalObject = globalObject;
    }

    public ESRunObject call( ESRunObject[] arguments, ContextInterface context )
    {
        // A missing or null argument is unescaped as the empty string.
        String expr = "";

        if ( arguments.length > 0 && arguments[ 0 ] != null )
            expr = globalObject.toString( arguments[ 0 ] );

        return new ESObject( globalObject.unescape( expr ), context );
    }

}
