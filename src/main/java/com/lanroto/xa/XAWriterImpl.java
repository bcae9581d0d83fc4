/*
 * Buffers script output as text in memory until flush writes it out in a caller-given encoding,
 * or, after a switch to binary mode, sends bytes straight to the servlet response's output stream.
 * The binaryMode flag selects the path taken by write, reset, flush and isCommitted, so binary
 * content must only be written after setBinaryMode, which first discards whatever text was
 * buffered. The response stream is fetched lazily through respOS and then reused for every later
 * binary write.
 */
package com.lanroto.xa;

import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.JavaWrapperInterface;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.servlet.ServletResponse;

public class XAWriterImpl implements XAWriterInterface {

    /**
     * Text writes are buffered until flush.
     */

    protected boolean binaryMode = false;

    /**
     * Holds all text written in text mode; reset empties it and flush copies it out.
     */
    protected CharArrayWriter writer = new CharArrayWriter();

    protected ServletResponse response = null;

    protected OutputStream respOS = null;

    /**
     * Constructor.
     */

    public XAWriterImpl(ServletResponse response) {
        this.response = response;
    }

    public void flush(OutputStream os, String encoding) throws IOException {
        // In binary mode the os and encoding arguments are not used, because bytes already went to
        // the response stream; only that stream is flushed.
        if (binaryMode) {
            respOS().flush();
        } else {
            // The whole buffer is encoded with the caller's encoding, and closing the
            // OutputStreamWriter also closes os.
            OutputStreamWriter osw = new OutputStreamWriter(os, encoding);
            writer.writeTo(osw);
            osw.flush();
            osw.close();
            writer.close();
        }
    }

    public boolean getBinaryMode() {

        return this.binaryMode;
    }

    public boolean isCommitted() {

        // Text stays in the buffer until flush, so nothing has reached the response yet.
        if (!binaryMode) {
            return false;
        }

        return response.isCommitted();
    }

    protected void pushBytes(OutputStream os, InputStream is) throws IOException {
        int read = 0;

        while ((read = is.read()) != -1) {
            os.write(read);
        }
    }

    public void reset() {
        // In binary mode this clears the servlet response itself rather than the text buffer.
        if (binaryMode) {
            response.reset();
        } else {
            writer.reset();
        }
    }

    protected OutputStream respOS() {
        if (respOS == null) {
            try {
                respOS = response.getOutputStream();
            } catch (IOException ioe) {
            }
        }

        return respOS;
    }

    public boolean setBinaryMode() {
        boolean result = false;

        if (!isCommitted()) {
            // True only when switching from text to binary; calling again while already binary
            // still resets and returns false.
            result = !binaryMode;

            // Discard anything written so far before switching to binary output.

            reset();
            binaryMode = true;
        }

        return result;
    }

    public void write(ESObjectValueInterface obj) throws IOException {
        if (obj != null) {
            if (binaryMode) {  // Want to write raw bytes

                // Determine the object that needs to be written

                ByteOutputInterface bo = null;

                // A byte source may arrive wrapped as a Java object or directly; anything else is
                // written as its string form.
                if (obj instanceof JavaWrapperInterface) {
                    Object wrappedObj = ((JavaWrapperInterface) obj).getObject();
                    if (wrappedObj instanceof ByteOutputInterface) {
                        bo = (ByteOutputInterface) wrappedObj;
                    }
                } else if (obj instanceof ByteOutputInterface) {
                    bo = (ByteOutputInterface) obj;
                }

                // Write the object to the output stream

                if (bo != null) {
                    pushBytes(respOS(), bo.getByteStream());
                } else {
                    respOS().write(obj.stringValue().getBytes());
                }
            } else { // Want to write string
                writer.write(obj.stringValue());
            }
        }
    }

    public void write(String str) throws IOException {
        if (str != null) {
            if (binaryMode) {
                respOS().write(str.getBytes());
            } else {
                writer.write(str);
            }
        }
    }
}
