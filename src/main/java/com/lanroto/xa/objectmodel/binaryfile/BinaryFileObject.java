/*
 * Script object over one file on disk, giving scripts byte-level random access through a
 * RandomAccessFile opened read-write in the constructor. The built-in functions added in
 * scriptFunctions share the javaFile and rafFile fields. Most of them clear the error property
 * first; on failure they store a message there and return a sentinel (-1, false, or true for eof)
 * rather than throw. close and freeResources null both fields, after which the file functions
 * report that there is no file, while del closes only the handle and keeps javaFile. The object
 * also serves as a byte source through getByteStream and byteLength, and it accepts resource
 * visitors.
 */
package com.lanroto.xa.objectmodel.binaryfile;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.visitor.ResourceHogVisitableInterface;
import com.lanroto.visitor.ResourceHogVisitorInterface;
import com.lanroto.xa.ByteOutputInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class BinaryFileObject extends ESObjectFunctions implements ResourceFreeInterface, ResourceHogVisitableInterface,
    ByteOutputInterface
{
    /**
     * The constructor appends the file name after the colon; the built-in functions use the text
     * without a name.
     */
    private static final String INVALID_FILE    = "File not found: ";
    private static final String IO_ERROR        = "Access error: ";
    private static final String NOT_WRITABLE    = "Can not write to file";
    private static final String NO_DATA         = "Write data not valid";
    /**
     * Property key used for error reports; it holds the same text as BinaryFileConstructor.ERROR.
     */
    private static final String ERROR           = "error";

    /**
     * Null for objects built without a file and after close or freeResources.
     */
    protected File              javaFile;
    /**
     * Null when opening failed, after close, after a successful close inside del, and after
     * freeResources; when it is non-null, javaFile is non-null too.
     */
    protected RandomAccessFile  rafFile;


    /**
     * With no file both fields stay null, so read and seek functions report INVALID_FILE,
     * writeByte reports NOT_WRITABLE and byteLength gives 0.
     */
    public BinaryFileObject( ESRunObject prototypeObject,
                             ContextInterface ci )
    {
        //
        //  Create this object - no file
        //
        super( BinaryFileConstructor.ClassName, prototypeObject,  ci );
    }


    public BinaryFileObject( ESRunObject prototypeObject,
                             File thisFile,
                             ContextInterface ci )
    {
        //
        //  Create this object
        //
        super( BinaryFileConstructor.ClassName, prototypeObject,  ci );
    
        //
        //  Store the file and open it
        //
        javaFile = thisFile;
    
        //
        //  Try to open the random access file
        //
        try
        {
            // Mode "rw" creates the file when it is missing; if it cannot be opened or created,
            // rafFile stays null while javaFile stays set, so exists, lastModified and del still
            // work on the path.
            rafFile = new RandomAccessFile( javaFile,  "rw" );
        }
        catch ( FileNotFoundException ioe )
        {
            //
            //  Put the error here
            //
            this.put( ERROR,  new ESObject( INVALID_FILE + javaFile.getName(), ci ) );
        }
    }


    public String accept( ResourceHogVisitorInterface visitor )
    {
        //
        //  Call out to the visitor
        //
        return visitor.visit( this );
    }


    /**
     * Reads the size through File.length from the file system, not from the open handle, and gives
     * 0 once javaFile has been nulled.
     */
    public long byteLength()
    {
        //
        //  Get the length of the file
        //
        if ( javaFile != null )
        {
            //
            //  Just return the length of the file
            //
            return javaFile.length();
        }
        else
        {
            //
            //  No file - no length
            //
            return 0;
        }
    }


    /**
     * Close failures are ignored and both fields are nulled regardless, so every later call sees
     * no file.
     */
    public void freeResources()
    {
        //
        //  Cancel the random access file
        //
        try
        {
            if ( rafFile != null )
            {
                rafFile.close();
            }
        }
        catch ( IOException ioe )
        {
          ;
        }

        //
        //  Null these out to help the GC
        //
        rafFile  = null;
        javaFile = null;
    }


    /**
     * Opens a separate stream with its own position, independent of rafFile's pointer; the caller
     * owns and closes it.
     */
    public InputStream getByteStream() throws IOException
    {
        return new FileInputStream( javaFile );
    }


    /**
     * The canonical path has "." and ".." segments resolved; an IOException yields the empty
     * string.
     */
    public String getFileName()
    {
        //
        //  Return the file name
        //
        String fileName = "";
        try
        {
            fileName = javaFile.getCanonicalPath();
        }
        catch ( IOException ignore )
        {
            fileName="";
        }

        return fileName;
    }


    /**
     * Each built-in is an inner class that reads and writes the enclosing instance's fields, so a
     * field change made by one function, such as close nulling rafFile, is seen by all the others.
     */
    protected void scriptFunctions()
    {
        //
        //  Add in the built in functions
        //
        putBuiltIn( "close", new ESBuiltinFunctionObject( 0 )
        {
            public ESRunObject call( ESRunObject[] args, ContextInterface ci ) 
            {
                //
                //  Try a close of the random access file
                //
                BinaryFileObject.this.delete( ERROR );
                boolean success = true;
                try
                {
                    if ( rafFile != null )
                    {
                        rafFile.close();
                    }
                    //
                    //  Null everything out
                    //
                    rafFile = null;
                    // Both fields are nulled only when close succeeds; if close throws, the fields
                    // keep their values and false is returned with the message.
                    javaFile = null;
                }
                catch ( Exception ioe )
                {
                    BinaryFileObject.this.put( ERROR, 
                        new ESObject( IO_ERROR + ioe.getMessage(), ci ) );
                    success = false;
                }

                //
                //  Return success or not
                //
                return new ESObject( success, ci );
            }
        } );

        // Unlike most functions this one leaves any earlier error in place and returns the result
        // of File.delete; javaFile is kept, so exists reports false afterwards.
        putBuiltIn( "del", new ESBuiltinFunctionObject( 0 )
        {
            public ESRunObject call( ESRunObject[] args, ContextInterface ci ) 
            {
                //
                //  Try to delete the file if there is one
                //
                if ( javaFile != null )
                {
                    try
                    {
                        // The handle is closed before deleting and close failures are ignored;
                        // rafFile is nulled only when close returns normally.
                        if ( rafFile != null )
                        {
                            rafFile.close();
                        }
                        rafFile = null;
                    }
                    catch ( Exception ignore )
                    {
                    }
                    boolean success = javaFile.delete();
                    return new ESObject( success, ci );
                }
                //
                //  Must have no file - just fail
                //
                return new ESObject( false, ci );
            }
        } );

        // The result also stays true when there is no handle, with INVALID_FILE set as the error.
        putBuiltIn( "eof", new ESBuiltinFunctionObject( 0 )
        {
            public ESRunObject call( ESRunObject[] args, ContextInterface ci ) 
            {
                //
                //  Check whether the position is at the end of the file
                //
                BinaryFileObject.this.delete( ERROR );
                boolean eof = true;
                if ( rafFile != null )
                {
                    try
                    {
                        // The pointer can pass the end after a seek, so the test is strictly less
                        // than: pointer 10 with length 10, or pointer 12 with length 10, both give
                        // true.
                        if ( rafFile.getFilePointer() < rafFile.length() )
                        {
                            eof = false;
                        }
                    }
                    catch ( Exception ioe )
                    {
                        BinaryFileObject.this.put( ERROR, 
                            new ESObject( IO_ERROR + ioe.getMessage(), ci ) );
                    }
                }
                else
                {
                    BinaryFileObject.this.put( ERROR, new ESObject( INVALID_FILE, ci ) );
                }

                //
                //  Return the eof
                //
                return new ESObject( eof, ci );
            }
        } );

        // Checks the path on disk, so it works after an open failure but gives false after close
        // has nulled javaFile.
        putBuiltIn( "exists", new ESBuiltinFunctionObject( 0 )
        {
            public ESRunObject call( ESRunObject[] args, ContextInterface ci ) 
            {
                //
                //  Get the exists flag
                //
                if ( javaFile != null )
                {
                    //
                    //  We have a file - so check
                    //
                    return new ESObject( javaFile.exists(), ci );
                }
                //
                //  No file - return false
                //
                return new ESObject( false, ci );
            }
        } );

        // Uses the open handle's length, so bytes written through it are counted; -1 together with
        // an error means no handle or a failed read.
        putBuiltIn( "getLength", new ESBuiltinFunctionObject( 0 )
        {
            public ESRunObject call( ESRunObject[] args, ContextInterface ci ) 
            {
                //
                //  Get the file length
                //
                BinaryFileObject.this.delete( ERROR );
                // Held as a double to build the numeric script value.
                double result = -1;
                if ( rafFile != null )
                {
                    try
                    {
                        result = rafFile.length();
                    }
                    catch ( Exception ioe )
                    {
                        BinaryFileObject.this.put( ERROR, 
                            new ESObject( IO_ERROR + ioe.getMessage(), ci ) );
                    }
                }
                else
                {
                    BinaryFileObject.this.put( ERROR, new ESObject( INVALID_FILE, ci ) );
                }

                //
                //  Return the long value
                //
                return new ESObject( result, ci );
            }
        } );

        // Zero-based offset of the next byte to be read or written; -1 together with an error
        // means no handle or a failed read.
        putBuiltIn( "getPosition", new ESBuiltinFunctionObject( 0 )
        {
            public ESRunObject call( ESRunObject[] args, ContextInterface ci ) 
            {
                //
                //  Get the current position
                //
                BinaryFileObject.this.delete( ERROR );
                double result = -1;
                if ( rafFile != null )
                {
                    try
                    {
                        result = rafFile.getFilePointer();
                    }
                    catch ( Exception ioe )
                    {
                        BinaryFileObject.this.put( ERROR, 
                            new ESObject( IO_ERROR + ioe.getMessage(), ci ) );
                    }
                }
                else
                {
                    BinaryFileObject.this.put( ERROR, new ESObject( INVALID_FILE, ci ) );
                }

                //
                //  Return the position
                //
                return new ESObject( result, ci );
            }
        } );

        // Gives milliseconds since the epoch from File.lastModified, which is 0 for a missing
        // file, and 0 when there is no file.
        putBuiltIn( "lastModified", new ESBuiltinFunctionObject( 0 )
        {
            public ESRunObject call( ESRunObject[] args, ContextInterface ci ) 
            {
                //
                //  Get the last modify time
                //
                if ( javaFile != null )
                {
                    //
                    //  We have a file - give the last Modified
                    //
                    return new ESObject( javaFile.lastModified(), ci );
                }
                //
                //  No file - return zero
                //
                return new ESObject( 0, ci );
            }
        } );

        // readUnsignedByte yields 0 to 255 and advances the pointer by one; at end of file it
        // throws EOFException, so -1 is returned with an error, and -1 can never be a byte value.
        putBuiltIn( "readByte", new ESBuiltinFunctionObject( 0 )
        {
            public ESRunObject call( ESRunObject[] args, ContextInterface ci ) 
            {
                //
                //  Read a single byte
                //
                BinaryFileObject.this.delete( ERROR );
                double result = -1;
                if ( rafFile != null )
                {
                    try
                    {
                        result = rafFile.readUnsignedByte();
                    }
                    catch ( Exception ioe )
                    {
                        BinaryFileObject.this.put( ERROR, 
                            new ESObject( IO_ERROR + ioe.getMessage(), ci ) );
                    }
                }
                else
                {
                    BinaryFileObject.this.put( ERROR, new ESObject( INVALID_FILE, ci ) );
                }

                //
                //  Return the byte
                //
                return new ESObject( result, ci );
            }
        } );

        // The first argument is the offset and the optional second is the mode: 0 means from the
        // start, 1 from the current position and 2 from the end.
        putBuiltIn( "setPosition", new ESBuiltinFunctionObject( 2 )
        {
            public ESRunObject call( ESRunObject[] args, ContextInterface ci ) 
            {
                //
                //  Try to set the position
                //
                BinaryFileObject.this.delete( ERROR );
                boolean result = true;
                if ( rafFile != null )
                {
                    try
                    {
                        //
                        //  Must have a actual on the position
                        //
                        double r_offset = Double.NaN;
                        if ( ( args.length > 0 ) && ( args[ 0 ] != null ) )
                        {
                            r_offset = BinaryFileObject.this.toInteger( args[ 0 ] );
                        }
                        // A missing or non-numeric offset returns true without moving and without
                        // setting an error.
                        if ( Double.isNaN( r_offset ) )
                        {
                            //
                            //  No position - lucky here
                            //
                            return new ESObject( true, ci );
                        }

                        //
                        //  Look at the offset mode
                        //
                        int seekMode = 0;
                        if ( ( args.length > 1 ) && ( args[ 1 ] != null ) )
                        {
                            // The mode defaults to 0 when absent.
                            seekMode = ( int )BinaryFileObject.this.toInteger( args[ 1 ] );
                        }

                        //
                        //  Handle the different modes
                        //
                        switch ( seekMode )
                        {
                        case 0 :
                            // Absolute position; a negative offset makes seek throw IOException,
                            // which reports the error and returns false.
                            rafFile.seek( ( long )r_offset );
                            break;

                        case 1 :
                            // Relative to the current pointer; pointer 100 with offset -4 gives
                            // 96.
                            rafFile.seek( rafFile.getFilePointer() + ( long )r_offset );
                            break;

                        case 2 :
                            // Relative to the end; length 50 with offset -1 gives 49, the last
                            // byte, and a positive offset moves past the end.
                            rafFile.seek( rafFile.length() + ( long )r_offset );
                            break;

                        default :
                            // Any unknown mode is treated as an absolute offset, like mode 0.
                            rafFile.seek( ( long )r_offset );
                            break;
                        }
                    }
                    catch ( Exception ioe )
                    {
                        //
                        //  Something went wrong seeking
                        //
                        BinaryFileObject.this.put( ERROR, 
                                 new ESObject( IO_ERROR + ioe.getMessage(), ci ) );
                        // After a failed seek the pointer is left where it was, since the
                        // exception is thrown before any move.
                        result = false;
                    }
                }
                else
                {
                    // The no-handle case gives false, unlike a missing offset, which gives true.
                    BinaryFileObject.this.put( ERROR, new ESObject( INVALID_FILE, ci ) );
                    result = false;
                }
                //
                //  Return whatever
                //
                return new ESObject( result, ci );
            }
        } );

        // Writes at the current pointer, overwriting or extending the file, and advances the
        // pointer by one.
        putBuiltIn( "writeByte", new ESBuiltinFunctionObject( 1 )
        {
            public ESRunObject call( ESRunObject[] args, ContextInterface ci ) 
            {
                //
                //  Write a single byte to the file
                //
                BinaryFileObject.this.delete( ERROR );
                boolean result = true;
                // The short-circuit means canWrite is only evaluated when rafFile is set, and
                // javaFile is then non-null; writability is checked on disk at every call.
                if ( ( rafFile != null ) && ( javaFile.canWrite() ) )
                {
                    //
                    //  Data to be written supplied ?
                    //
                    double r_byte = Double.NaN;
                    if ( ( args.length > 0 ) && ( args[ 0 ] != null ) )
                    {
                        //
                        //  Remember the value
                        //
                        r_byte = BinaryFileObject.this.toInteger( args[ 0 ] );
                    }
                    // A missing or non-numeric argument sets NO_DATA and returns false without
                    // writing.
                    if ( Double.isNaN( r_byte ) )
                    {
                        //
                        //  No valid integer - just error
                        //
                        BinaryFileObject.this.put( ERROR, new ESObject( NO_DATA, ci ) );
                        return new ESObject( false, ci );
                    }

                    //
                    //  Try to write the data
                    //
                    try
                    {
                        // RandomAccessFile.write(int) keeps only the low 8 bits, so 257 is written
                        // as 1 and -1 as 255.
                        rafFile.write( ( int )r_byte );
                    }
                    catch ( Exception ioe )
                    {
                        BinaryFileObject.this.put( ERROR, 
                            new ESObject( IO_ERROR + ioe.getMessage(), ci ) );
                        result = false;
                    }
                }
                else
                {
                    BinaryFileObject.this.put( ERROR, new ESObject( NOT_WRITABLE, ci ) );
                    result = false;
                }

                //
                //  Return the result
                //
                return new ESObject( result, ci );
            }
        } );

    }
}
