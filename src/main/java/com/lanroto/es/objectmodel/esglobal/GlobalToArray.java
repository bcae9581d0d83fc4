/*
 * Implements a script function that always yields an array object. A missing, null or undefined
 * first argument gives a new empty array, and an object with array access is returned as it is.
 * Any other value goes to the ArrayObject constructor together with the whole argument array and
 * the integer 1.
 */
package com.lanroto.es.objectmodel.esglobal;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.esarray.ArrayObject;

class GlobalToArray extends ESBuiltinFunctionObject
{
    public GlobalToArray( int length )
    {
        super( length );
    }

    public ESRunObject call( ESRunObject[] arguments, ContextInterface context )
    {
        if ( arguments.length == 0 || arguments[ 0 ] == null )
        {
            return new ArrayObject( context.getPrototype( "Array" ), context );
        }
        if ( arguments[ 0 ] instanceof ESArrayAccessInterface )
        {
            // The argument object itself is returned, so later changes through the result also
            // change the caller's object.
            return arguments[ 0 ];
        }
        if ( arguments[ 0 ] instanceof ESObjectValueInterface
             && ( ( ESObjectValueInterface ) arguments[ 0 ] ).isUndefined() )
        {
            return new ArrayObject( context.getPrototype( "Array" ), context );
        }
        return new ArrayObject( context.getPrototype( "Array" ), arguments, 1, context );
    }
}
