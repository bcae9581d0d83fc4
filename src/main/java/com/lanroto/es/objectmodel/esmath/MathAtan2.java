/*
 * Script function for Math.atan2: it converts up to two arguments with the MathPrototype's
 * toNumber and returns Math.atan2 of them in a new ESObject. The first argument is y and the
 * second is x.
 */
package com.lanroto.es.objectmodel.esmath;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class MathAtan2 extends ESBuiltinFunctionObject
{
    private final MathPrototype prototype;

    public MathAtan2( MathPrototype prototype, int length )
    {
        super( length );
        this.prototype = prototype;
    }

    public ESRunObject call( ESRunObject[] arguments, ContextInterface context )
    {
        // Missing or null arguments count as 0.0, so atan2() is Math.atan2(0, 0), which is 0, and
        // atan2(1, 1) is PI/4.
        double num1 = 0.0;
        double num2 = 0.0;

        // The second argument is converted before the first.
        if ( arguments.length > 1 && arguments[ 1 ] != null )
            num2 = prototype.toNumber( arguments[ 1 ] );

        if ( arguments.length > 0 && arguments[ 0 ] != null )
            num1 = prototype.toNumber( arguments[ 0 ] );

        return new ESObject( Math.atan2( num1, num2 ), context );
    }
}
