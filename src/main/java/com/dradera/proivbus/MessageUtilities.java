package com.dradera.proivbus;

import com.dradera.utils.general.Convert;

import java.io.UnsupportedEncodingException;

/**
Common static methods for adding and reading parameters, arrays and nested
parameters in a message byte array.
All methods keep a position in an int[1] pointer that is advanced as bytes are
written or read.
*/
public abstract class MessageUtilities 
{

/**
 * Appends a string array: total size word, element count word, then each
 * element as a length word followed by its encoded bytes.
 * @param strings String[]
 * @param originalArray byte[]
 * @param bytes_pointer int[]
 * @param encoding java.lang.String
 * @return byte[]
 */
protected static byte[] addArray(String[] strings,
        byte[] originalArray,
        int[] bytes_pointer,
        String encoding)
        throws DraderaBusException
    {

    byte[] resultArray; //Result byte array for this method
    byte[][] p_arrays; //Stores the parameter byte arrays for use in headers
    int resultLength = 4; 
    /* resultLength stores the number of bytes to go into
     * resultArray. It is initialised to 4 so that it
     * holds the array size and the element count */
     
    //Divide each input string into it's own encoded byte array,
    try
        {

        // For example, ["ab", ""] in UTF8 gives resultLength 4 + (2+2) + (2+0) = 10. The size word
        // written is 8, covering the count and elements but not itself.
        p_arrays = new byte[strings.length][];
        for (int count = 0; count < strings.length; count++)
            { //for2
            resultLength += 2;
            //Bump resultArray by 2 bytes to hold the parameter size info
            p_arrays[count] = strings[count].getBytes(encoding);
            resultLength += p_arrays[count].length;
            //'count' indicates which parameter you're up to

            } //for2

        } //try2

    catch (UnsupportedEncodingException uee)
        {

        throw new DraderaBusException(uee.toString());

        } //catch2

    // The array only grows by the shortfall. For example, length 20, pointer 15 and 10 bytes
    // needed grows it by 5.
    if (resultLength > (originalArray.length - bytes_pointer[0]))
        {

        resultArray = Convert.IncreaseArray(originalArray,
                (resultLength - (originalArray.length
                        - bytes_pointer[0])));

        } //if2
    else

        {

        resultArray = originalArray;

        } //else2 

    //Add the array size to resultArray
    byte[] bufferArray = Convert.IntToWord((resultLength - 2),
            resultArray,
            bytes_pointer);
    //Add the parameter count to resultArray
    bufferArray = Convert.IntToWord(p_arrays.length,
            bufferArray,
            bytes_pointer);

    //Copy each parameter into the result array, 
    for (int count = 0; count < p_arrays.length; count++)
        //for2             
        {

        //add the parameter byte count to resultArray                                        
        bufferArray = Convert.IntToWord(p_arrays[count].length,
                bufferArray,
                bytes_pointer);

        //Now add in the parameter itself
        if (p_arrays[count].length > 0)
            //if2
            {

            // An empty element writes only its zero length word.
            System.arraycopy(p_arrays[count],
                    0,
                    bufferArray,
                    bytes_pointer[0],
                    p_arrays[count].length);

            //Bump bytes_pointer
            bytes_pointer[0] += p_arrays[count].length;

            } //if2

        } //for2
    return bufferArray;

    } //method

/**
 * Appends a single parameter as a length word followed by its encoded bytes;
 * null is written as length zero.
 * @param data java.lang.String
 * @param originalArray byte[]
 * @param bytes_pointer int[]
 * @param encoding java.lang.String
 * @return byte[]
 */
protected static byte[] addParameter(String data,
        byte[] originalArray,
        int[] bytes_pointer,
        String encoding)
        throws DraderaBusException
    {

    byte[] tempArray = null; //Stores the encoded version of data before it is
    //copied into resultArray
    int tempLength = 0; //The number of bytes to take from tempArray     
    // For example, "abc" in UTF8 writes a length word of 3 followed by 3 bytes: 5 bytes in all.
    if (data != null) //IF there is a parameter to be added
        {

        //Change the encoding of the parameter
        try
            {

            tempArray = data.getBytes(encoding);

            } //try

        catch (UnsupportedEncodingException uee)
            {

            throw new DraderaBusException(uee.toString());

            } //catch         

        tempLength = tempArray.length;

        } //if

    byte[] resultArray;

    //If an new array need to be created to cope with the excess data, create it
    if ((tempLength + 2) > (originalArray.length - bytes_pointer[0]))
        {

        //resultArray is an array of correct size + 2 for the parameter length 
        resultArray = Convert.IncreaseArray(originalArray,
                (tempLength + 2) - (originalArray.length - bytes_pointer[0]));

        } //if
    else
        {

        resultArray = originalArray;

        } //else

    //Add the parameter size to resultArray  
    //If data was null, tempLength is zero

    resultArray = Convert.IntToWord(tempLength, resultArray, bytes_pointer);

    //Transfer the parameter into resultArray
    if (tempLength > 0) //if2
        //Copy in parameter
        {

        System.arraycopy(tempArray, 0, resultArray, bytes_pointer[0], tempLength);

        //Bump bytes_pointer
        bytes_pointer[0] += tempLength;

        } //if2
    return resultArray;

    } //method

/**
 * The number of bytes addParameter writes for a parameter after its length
 * word: its length in the encoding, zero for null.
 * @param data java.lang.String
 * @param encoding java.lang.String
 * @return int
 */
protected static int encodedLength(String data, String encoding)
        throws DraderaBusException
    {
    try
        {
        // Null and "" both give 0, matching the zero length word addParameter writes for either.
        return data == null ? 0 : data.getBytes(encoding).length;
        }
    catch (UnsupportedEncodingException uee)
        {
        throw new DraderaBusException(uee.toString());
        }
    } //method

/**
 * Reads a string array written by addArray; empty elements come back as null.
 * @param sourceArray byte[]
 * @param bytes_pointer int[]
 * @param encoding java.lang.String
 * @return java.lang.String[]
 */
public static String[] getArray(byte[] sourceArray,
        int[] bytes_pointer,
        String encoding)
        throws DraderaBusException
    {

    int paramCount; // Stores the number of parameters in the array    
    //skip the array size word
    bytes_pointer[0] += 2;
    // The size word is skipped unchecked, and elements are read one by one rather than bounded by
    // it.
    paramCount = Convert.WordToInt(sourceArray, bytes_pointer);
    String[] dataArray = new String[paramCount];
    //Now create the String for each parameter          
    for (int count = 0; count < paramCount; count++)
        {

        String stringData = getParameter(sourceArray, bytes_pointer, encoding);

        //Add the extracted parameter to the dataArray if there is a parameter here
        if (stringData.length() > 0)
            {

            // An empty element, a missing one and a truncated one all come back as null.
            dataArray[count] = stringData;

            } //if

        //Otherwise the element stays null
        }

    return (dataArray);
    }

/**
 * Reads a length word and returns that many bytes, or an empty array if
 * there is nothing (or not enough) left.
 * @param sourceArray byte[]
 * @param bytes_pointer int[]
 * @return byte[]
 */
protected static byte[] getNestedParameter(byte[] sourceArray, int[] bytes_pointer)
    {

    // Fewer than two bytes left means no length word can be read; the pointer is left unchanged.
    if (sourceArray.length < (bytes_pointer[0] + 2)) //NO MORE PARAMETERS
        {

        byte[] dummy = {};
        return (dummy);

        }
    else
        {

        int len = Convert.WordToInt(sourceArray, bytes_pointer);
        // The pointer is already past the length word here and is not moved back when the data is
        // short.
        if (sourceArray.length < (bytes_pointer[0] + len))

        //Insufficient space left in the array overall to house the nested
        //array that was supposed to be stored here. Don't grab anything.   
            {

            byte[] dummy = {};
            return (dummy);

            } //if2                       

        // A zero length also gives an empty array, so callers cannot tell it from a missing or
        // truncated one.
        if (len == 0)
            {

            byte[] dummy = {};
            return (dummy);

            } //if2                         

        byte[] nestedArray = new byte[len];
        //Transfer the nested array into a separate array      

        System.arraycopy(sourceArray, bytes_pointer[0], nestedArray, 0, len);

        //Bump bytes_pointer
        bytes_pointer[0] += len;
        return nestedArray;

        } //else1

    } //method

/**
 * Reads a length word and decodes that many bytes, or returns an empty string if
 * there is nothing (or not enough) left.
 * @param sourceArray byte[]
 * @param paramPointer int[]
 * @param encoding java.lang.String
 * @return java.lang.String
 */
protected static String getParameter(byte[] sourceArray,
        int[] paramPointer,
        String encoding)
        throws DraderaBusException
    {

    String stringData = new String("");
    // Fewer than two bytes left means there is no length word; the pointer stays put.
    if (sourceArray.length < (paramPointer[0] + 2)) //NO MORE PARAMETERS
        {

        return stringData;

        }
        else

        {

        int paramSize = Convert.WordToInt(sourceArray, paramPointer);
        // As in getNestedParameter, a short read leaves the pointer just past the length word.
        if (sourceArray.length < (paramPointer[0] + paramSize))

        //Insufficient space left in the array overall to house the
        //parameter that was supposed to be stored here. Don't grab anything.
            {

            return stringData;

            } //if1                                         

        if (paramSize == 0)
            {

            return stringData;

            } //if1                         
            else
            {

            try
                {

                //extract the parameter and decode it
                stringData = new String(sourceArray,
                        paramPointer[0],
                        paramSize,
                        encoding);
                //Bump the paramPointer 
                paramPointer[0] += paramSize;

                } //try                        

            catch (UnsupportedEncodingException uee)
                {

                throw new DraderaBusException(uee.toString());

                } //catch                

            return stringData;

            } //else1

        } //else1                   
    } //method

/**
 * Returns the length of the message if it has fully arrived, otherwise 0.
 * @return int
 * @param message byte[]
 */
protected static int messageComplete(byte[] message)
    {

    // Reading starts at offset 1; the byte at offset 0 is not examined here.
    int[] size_pointer = new int[]
        {
        1}; //Position in message to read the size info from
    int finished = 1; //Used to flag completion
    try
        {
        int paramCount = Convert.WordToInt(message, size_pointer);
        
        for (int count = 0; count < paramCount; count++)
            //for2                      
            {

            int paramSize = Convert.WordToInt(message, size_pointer);
            size_pointer[0] += paramSize;

            } //for2

        // For example, count 2 with sizes 3 and 4 ends at 1 + 2 + (2+3) + (2+4) = 14. Any message
        // at least 14 bytes long counts as complete, and 14 is returned.
        if (message.length < size_pointer[0])
            {

            finished = 0; //not all of the message arrived

            } //if2

        } //try

    catch (ArrayIndexOutOfBoundsException aioobe)
        {

        // The header itself runs past the end of the bytes received so far.
        finished = 0;

        } //catch            

    if (finished == 0)
        {
        return 0;

        } //if4

    // This is the index just after the last parameter, not necessarily message.length.
    return size_pointer[0];

    } //method messageComplete 



} //MESSAGE UTILITIES
