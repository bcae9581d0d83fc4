package com.lanroto.xa.objectmodel.binaryfile;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESPrototype;

/**
 * Prototype functions converting between bytes and strings
 * 
 */
public class ByteStringPrototype extends ESPrototype
{
    /**
     * BinaryFileConstructor looks this prototype up by this name, so renaming it breaks file
     * construction.
     */
    public static final String ClassName        = "ByteString";


    public ByteStringPrototype( ContextInterface ci )
    {
        //
        //  Just call to super
        //
        super( ClassName, ci.getPrototype( "Object" ), ci );
    }


    protected void scriptFunctions()
    {
        //
        //  Byte value to single character string
        //
        putBuiltIn( "byteToString", new ESBuiltinFunctionObject( 0 )
        {
            public ESRunObject call( ESRunObject[] objects, ContextInterface ci){
                //
                //  Convert a byte value to a string containing the specified byte
                //
                int useByte = -1;
                // Only the low 8 bits are kept, so 0x141 becomes 0x41 and the result is always one
                // character in 0..255. The -1 sentinel, which yields an empty object, arises only
                // when the argument is missing or null.
                if ( (objects.length > 0 ) && ( objects[ 0 ] != null ) )
                {
                    //
                    //  We have a value
                    //
                    useByte = ByteStringPrototype.this.toUint16( objects[ 0 ] ) & 0xFF;
                }

                //
                //  Convert to a string
                //
                if ( useByte == -1 )
                {
                    //
                    //  Must be an EOB
                    //
                    return new ESObject( ci );
                }

                //
                //  Produce a new string, the character of the same code as the byte
                //
                return new ESObject( String.valueOf( ( char )useByte ), ci );
            }
        } );

        putBuiltIn( "stringToByte", new ESBuiltinFunctionObject( 0 )
        {
            public ESRunObject call( ESRunObject[] objects, ContextInterface ci){
                //
                //  Convert a string value to a byte value
                //
                String useString = null;
                // A missing or null argument yields an empty object. Any other value is converted
                // to its string form first.
                if ( (objects.length > 0 ) && ( objects[ 0 ] != null ) )
                {
                    //
                    //  We have a value - make a string from it
                    //
                    useString = ByteStringPrototype.this.toString( objects[ 0 ] );
                }

                //
                //  Convert to a byte
                //
                if ( useString == null )
                {
                    //
                    //  Must be an EOB
                    //
                    return new ESObject( ci );
                }

                //
                //  Get the first character only
                //
                try
                {
                    // Only the first char is used; the rest of the string is ignored. A char above
                    // 255 is passed through unchanged rather than reduced to a byte. An empty
                    // string throws here and falls through to the empty-object return.
                    char nextChar = useString.charAt( 0 );
                    return new ESObject( nextChar, ci );
                }
                catch ( StringIndexOutOfBoundsException e )
                {
                    ;
                }

                //
                //  Just return an EOB
                //
                return new ESObject( ci );
            }
        } );
    }
}
