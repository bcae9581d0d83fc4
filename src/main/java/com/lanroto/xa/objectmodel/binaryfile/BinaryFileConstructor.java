/*
 * Builds script-visible binary file objects from a path argument. construct requires a non-empty
 * name and resolves it against the running script's path. It then maps the resulting URI to a real
 * filesystem path and wraps it in a BinaryFileObject that is registered with the context as a
 * resource user. call delegates to construct, so calling without new behaves the same. Only a
 * missing or empty name throws; resolution failures return a plain object whose error property
 * holds the message.
 */
package com.lanroto.xa.objectmodel.binaryfile;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;

import java.io.File;

/**
 * Wrap a path into a file object for later useage with the file prototype
 * functions
 * 
 */
public class BinaryFileConstructor extends ESConstructor
{
    /**
     * Declared argument count handed to the superclass; construct reads only the first argument.
     */
    public static final int ConstructorLength        = 1;
    public static final String ClassName            = "BinaryFile";

    public static final String ERROR                        = "error";

    public static final String NO_FILE_NAME                 = "No file name supplied";
    public static final String FAILED_TO_CONVERT_PATH_TO_PHYSICAL_FILE
            = "Failed to convert path to physical file";
    public static final String FAILED_TO_RESOLVE_PATH       = "Failed to resolve path";

    /**
     * The ByteString prototype is looked up in the context here and handed to the superclass, so
     * it has to be registered before this constructor is built.
     */
    public BinaryFileConstructor( ContextInterface ci )
    {
        //
        //  File Constructor
        //
        super( ClassName, ConstructorLength,  ci.getPrototype(
            ByteStringPrototype.ClassName ),  ci );

        //
        //  No constructor functions to add
        //
    }


    public ESRunObject call( ESRunObject[] objects, ContextInterface ci )
    {
        //
        //  Construct the new file object
        //
        return construct( objects,  ci );
    }


    public ESRunObject construct( ESRunObject[] objects, ContextInterface ci )
    {
        //
        //  Check there is a file name
        //
        String filePath = "";
        // An absent or null first argument leaves filePath empty, which makes the check below
        // throw.
        if ( (objects.length > 0) && (objects[ 0 ] != null) )
        {
            //
            //  We have a name
            //
            filePath = toString( objects[ 0 ] );
        }
        // An argument that converts to the empty string is rejected the same way as a missing one.
        if ( filePath.length() == 0 )
        {
            //
            //  Bad news
            //
            throw ci.newRuntimeException( NO_FILE_NAME );
        }

        //
        //  Object used to report errors
        //
        ESObject error = new ESObject( ci );

        // The cast requires the context to be an XAContextInterface; the path is resolved relative
        // to the running script's path, and null means it could not be resolved.
        String uri = UriPathResolver.ResolveUriPath( filePath,  ((XAContextInterface)ci).getScriptPath() );

        if ( uri == null )
        {
            // The message carries the path as given, for example "Failed to resolve path
            // data/x.bin".
            error.put( ERROR, new ESObject( FAILED_TO_RESOLVE_PATH + " " +
                filePath, ci ) );
        }
        else
        {
            //
            //  Resolve file path
            //
            String realPath = ((XAContextInterface)ci).getResourceAsRealPath( uri );
            // A null real path means the URI has no physical file behind it.
            if ( realPath != null )
            {
                File newFile = new File( realPath );

                // The file object opens the file itself; if opening fails it records the message
                // on its own error property instead of failing here.
                BinaryFileObject thisBinaryFileObject = new BinaryFileObject( getEsPrototype(),
                    newFile, ci );

                //
                //  Add as a resource user
                //
                ci.addResourceUser( thisBinaryFileObject );

                // Returned even when opening failed inside the object, so callers check its error
                // property.
                return thisBinaryFileObject;
            }
            else
            {
                error.put( ERROR, new ESObject(
                    FAILED_TO_CONVERT_PATH_TO_PHYSICAL_FILE + " " + filePath, ci ) );
            }
        }
        // Only reached on failure; the returned object carries the message under "error" and is
        // not a file object.
        return error;

    }
}
