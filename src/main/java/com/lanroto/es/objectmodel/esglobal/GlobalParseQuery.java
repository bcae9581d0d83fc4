/*
 * Implements a script function that turns a URL-style query string into a script object. The first
 * argument is converted to text through the shared GlobalObject. The CGI library parses that text
 * with the UTF8 charset name into a Hashtable of CGIParam entries. Each entry then becomes one
 * property of a new Object: a key with several values becomes an array, and a key with one value
 * becomes a plain value.
 */
package com.lanroto.es.objectmodel.esglobal;

import com.dradera.cgi.CGI;
import com.dradera.cgi.CGIParam;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.esarray.ArrayObject;
import com.lanroto.es.objectmodel.esobject.ObjectObject;

import java.util.Enumeration;
import java.util.Hashtable;

class GlobalParseQuery extends ESBuiltinFunctionObject
{
    /**
     * Used only to convert script values and array indexes to strings.
     */
    private final GlobalObject globalObject;

    public GlobalParseQuery( GlobalObject globalObject, int length )
    {
        super( length );
        this.globalObject = globalObject;
    }

    public ESRunObject call( ESRunObject[] arguments, ContextInterface context )
    {
        // A missing or null first argument leaves the empty string, so the call still returns a
        // new object.
        String expr = "";

        if ( arguments.length > 0 && arguments[ 0 ] != null )
            expr = globalObject.toString( arguments[ 0 ] );

        ESObject result = new ObjectObject( context.getPrototype( "Object" ), context );
        Hashtable params = CGI.ParseQueryString( expr, "UTF8" );

        // Hashtable enumeration order is not defined, so properties may be added to the result in
        // any order.
        Enumeration keys = params.keys();

        while ( keys.hasMoreElements() )
        {
            String key = ( String ) keys.nextElement();
            CGIParam value = ( CGIParam ) params.get( key );

            // A key that appears more than once, as when a=1&a=2 is parsed, becomes an array; its
            // elements get indexes from 0 in the order value.elements() yields them.
            if ( value.size() > 1 )
            {
                ArrayObject newArray = new ArrayObject( context.getPrototype( "Array" ), context );
                Enumeration values = value.elements();

                int i = 0;
                while ( values.hasMoreElements() )
                {
                    // Array indexes are stored as string property names, converted by the global
                    // object.
                    newArray.put(
                                 globalObject.toString( i ),
                                 new ESObject( ( String ) values.nextElement(), context ) );
                    i++;
                }

                result.put( key, newArray );
            }
            else
            {
                // A key with a single value stores the result of getValue wrapped in a new
                // ESObject.
                result.put( key, new ESObject( value.getValue(), context ) );
            }
        }

        return result;
    }
}
