/*
 * Script function for Math.random: it ignores all arguments and returns Java's Math.random(), a
 * double from 0.0 up to but not including 1.0, in a new ESObject.
 */
package com.lanroto.es.objectmodel.esmath;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class MathRandom extends ESBuiltinFunctionObject
{
    public MathRandom( int length )
    {
        super( length );
    }

    public ESRunObject call( ESRunObject[] arguments, ContextInterface context )
    {
        return new ESObject( Math.random(), context );
    }
}
