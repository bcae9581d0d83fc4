/*
 * Script function for Math.round: it converts the first argument with the MathPrototype's toNumber
 * and rounds by adding 0.5 and taking the floor.
 */
package com.lanroto.es.objectmodel.esmath;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class MathRound extends ESBuiltinFunctionObject
{
    private final MathPrototype prototype;

    public MathRound( MathPrototype prototype, int length )
    {
        super( length );
        this.prototype = prototype;
    }

    public ESRunObject call( ESRunObject[] arguments, ContextInterface context )
    {
        // With no argument or a null one, 0.0 is used, so round() yields 0.
        double num1 = 0.0;

        if ( arguments.length > 0 && arguments[ 0 ] != null )
            num1 = prototype.toNumber( arguments[ 0 ] );

        // Halves round upward: 2.5 becomes floor(3.0) = 3, and -2.5 becomes floor(-2.0) = -2.
        return new ESObject( Math.floor( num1 + 0.5 ), context );
    }
}
