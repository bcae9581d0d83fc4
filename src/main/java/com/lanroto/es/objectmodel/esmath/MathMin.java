/*
 * Script function for Math.min: it passes each non-null argument through the MathPrototype's
 * toNumber and Math.min. The smallest value is returned in a new ESObject.
 */
package com.lanroto.es.objectmodel.esmath;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class MathMin extends ESBuiltinFunctionObject
{
    private final MathPrototype prototype;

    public MathMin( MathPrototype prototype, int length )
    {
        super( length );
        this.prototype = prototype;
    }

    public ESRunObject call( ESRunObject[] arguments, ContextInterface context )
    {
        // Starting at positive infinity makes min() with no arguments, or with only nulls, return
        // positive infinity; min(3, 7) steps Infinity, 7, 3, and any NaN makes the result NaN.
        double result = Double.POSITIVE_INFINITY;

        for ( int i = 0; i < arguments.length; i++ )
            if ( arguments[ i ] != null )
                result = Math.min( result, prototype.toNumber( arguments[ i ] ) );

        return new ESObject( result, context );
    }
}
