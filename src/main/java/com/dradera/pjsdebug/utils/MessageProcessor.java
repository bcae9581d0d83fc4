package com.dradera.pjsdebug.utils;

import com.dradera.pjsdebug.interfaces.MessageProcessorInterface;
import com.dradera.pjsdebug.server.PJSDebugServerRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
Splits a character stream into messages framed by '&lt;patern&gt;' and '&lt;/patern&gt;'
and forwards each complete message to all registered MessageProcessorInterface instances.
*/
public class MessageProcessor {
    private static final int ACCBUFFER_INC_SIZE = 1024;
    
    protected InputStreamReader is = null;
    private Vector messageProcessors = new Vector(10);
    //char array that stages the incoming messages and can be re-sized
    private char[] accBuffer = new char[ACCBUFFER_INC_SIZE];
    /**
     * Count of characters in use at the front of accBuffer; the rest of the array is unused.
     */
    private int numAccBytes = 0;
    //element name that frames each message
    protected String patern = null;
    private String startPatern, endPatern;
    private int startPaternLen, endPaternLen;

public MessageProcessor(InputStream i, String patern) 
{
    try 
    {
        // The stream is decoded as UTF-8, so framing tags are found in characters, not bytes.
        setInputStream( new InputStreamReader( i, "UTF8") );
        setPatern( patern);
    } 
    catch ( UnsupportedEncodingException e) 
    {
    }
}
/**
 * Removes the first complete message from the buffer and returns it,
 * keeping any characters that follow it.
 * @return java.lang.String
 */
private String extractMessage() 
{
    String message = null;
    char[] newAccBuffer = new char[ACCBUFFER_INC_SIZE];
    int index1 = -1;
    int index2 = -1;
    int sl = 0 ;
    String thePartString = new String( accBuffer, 0, numAccBytes);
    
    //NOTE: assumes there's a complete message lying there.
    index1 = thePartString.indexOf( startPatern);
    index2 = thePartString.indexOf( endPatern);
    // Text before the first start tag is dropped, and the message ends at the first end tag. For
    // example, "xx<MSG>a</MSG><M" gives "<MSG>a</MSG>" and leaves "<M", so numAccBytes becomes 2.
    message = thePartString.substring( index1, index2 + endPaternLen);
    sl = thePartString.length();
    // keep the characters that follow the message
    System.arraycopy( accBuffer, index2 + endPaternLen, newAccBuffer, 0,
        sl - (index2 + endPaternLen) );
    accBuffer = newAccBuffer;
    numAccBytes = sl - (index2 + endPaternLen);
    thePartString = new String( accBuffer, 0, numAccBytes);
    return message;
}

public InputStreamReader getInputStream() {
	return is;
}

public String getPatern() {
	return patern;
}

private boolean haveCompleteMessage() 
{
    boolean retBool = false;
    String thePartString = null;
    // An empty buffer never holds a message.
    if ( numAccBytes == 0) return retBool;
    thePartString = new String( accBuffer, 0, numAccBytes);
    // A start tag must be present, because the recursive check also returns true when neither tag
    // appears.
    retBool = thePartString.indexOf( startPatern) != -1 && haveCompleteMessage( thePartString);
    return retBool;
}
/**
 * True if the string holds neither tag, or a start tag and end tag whose
 * enclosed text is itself complete.
 * @return boolean
 */
private boolean haveCompleteMessage( String thePartString) 
{
    boolean retBool = false;
    
    int index1 = thePartString.indexOf( startPatern);
    int index2 = -1;
    
    if ( index1 != -1 ) 
    {
        // get the index of the first occurrence of the end tag
        index2 = thePartString.indexOf( endPatern);
        if ( index2 != -1 )
        {
            // recursively check the enclosed text
            thePartString = thePartString.substring( index1 + startPaternLen, index2 );
            retBool = haveCompleteMessage( thePartString);
        }
    }
    // "<MSG>a</MSG>" is complete. "<MSG><MSG>x</MSG>" is not, because its inner text "<MSG>x" has
    // a start tag without an end tag, so more input is awaited.
    return ( ((index2 == -1) && (index1 == -1)) ||
        (  (index2 != -1) && (index1 != -1) && retBool) );
}

public void processMessages() {
    
    
    // readMessage returns a message or throws and never returns null. This loop therefore only
    // ends with an exception from it or from a processor.
    String msg = null;
    
    // continually read from the input stream and process any encountered messages.
    while ( (msg = readMessage() ) != null )
    {
        // forward this message to all registered message processors
        for ( int i = 0; i < messageProcessors.size(); i++)
        {
            
            ((MessageProcessorInterface)messageProcessors.elementAt(i)).processMessage( msg);
        }
    }
}
/**
 * Reads from the stream until the buffer holds a complete message and returns it.
 * Throws PJSDebugServerRuntimeException when the stream ends or fails.
 * @return java.lang.String
 */
private String readMessage() 
{
    String retMsg = null;
    char[] hunk = new char[ACCBUFFER_INC_SIZE]; 
    int numHunkBytes = 0;
    
    try 
    {
        // The check comes before any read, so a message already buffered by an earlier read is
        // returned without blocking.
        while ( !haveCompleteMessage() ) 
        {
            if ( (numHunkBytes = is.read( hunk, 0, ACCBUFFER_INC_SIZE) ) 
                == -1 ) 
                    throw new IOException("Connection closed");
            // A hunk is at most 1024 characters, so one growth step is enough. For example, 1500
            // in use in 2048 plus 1024 read gives 2524, so the buffer grows to 3072.
            if ( (numAccBytes + numHunkBytes) > accBuffer.length )
            {
                // realloc accBuffer array with larger buffer.
                char[] realloced = new char[accBuffer.length + ACCBUFFER_INC_SIZE];
                System.arraycopy( accBuffer, 0, 
                    realloced, 0, accBuffer.length);
                accBuffer = realloced;
            }
            System.arraycopy( hunk, 0, 
                    accBuffer, numAccBytes, numHunkBytes);
            numAccBytes += numHunkBytes;
        }
        retMsg = extractMessage();
        
    } 
    catch ( IOException e) 
    {
        // This must match the text of the end-of-stream IOException above, which becomes "Closed".
        // Any other read failure becomes "IO Error:".
        if ( "Connection closed".equals( e.getMessage()) )
                    throw new PJSDebugServerRuntimeException("Closed");
        else throw new PJSDebugServerRuntimeException("IO Error:" + e.getMessage() );
    }
    return retMsg;
}

public void registerMessageProcessor( MessageProcessorInterface mpi) 
{
    if ( (messageProcessors != null) && (mpi != null))
    {
        // Duplicates are kept, so a processor registered twice gets each message twice.
        messageProcessors.addElement( mpi);
    }
}

public void setInputStream(InputStreamReader newInputStream) {
	is = newInputStream;
}
/**
 * Sets the framing element name and builds the start and end tags from it.
 * @param newPatern java.lang.String
 */
public void setPatern(String newPatern) {
	patern = newPatern;
	// "MSG" gives "<MSG>" of length 5 and "</MSG>" of length 6. A start tag carrying attributes
	// does not match.
	startPatern = "<" + newPatern + ">";
	startPaternLen = startPatern.length();
	endPatern = "</" + newPatern + ">";
	endPaternLen = endPatern.length();
}

public void unregisterMessageProcessor( MessageProcessorInterface mpi) 
{
    if ( (messageProcessors != null) && (mpi != null))
    {
        // Only the first occurrence is removed.
        messageProcessors.removeElement( mpi);
    }
}
}
