package com.lanroto.es.objectmodel.esglobal;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class GlobalUnescape extends ESBuiltinFunctionObject
{
    private final GlobalObject prototype;

    public GlobalUnescape( GlobalObject prototype, int length )
    {
        super( length );
        this.prototype = prototype;
    }

    public ESRunObject call( ESRunObject[] arguments, ContextInterface context )
    {
        String expr = "";

        if ( arguments.length > 0 && arguments[ 0 ] != null )
            expr = prototype.toString( arguments[ 0 ] );

        return new ESObject( prototype.unescape( expr ), context );
    }

}
