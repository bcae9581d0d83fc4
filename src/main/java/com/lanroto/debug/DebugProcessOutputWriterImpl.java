/*
 * Wraps a real output writer and copies everything written to it into the debug session's captured
 * browser output. Each value is captured first and then forwarded. In binary mode, byte-output
 * objects are captured with a byte-length suffix. Mode and commit queries cast the wrapped writer
 * to XAWriterInterface, so it must implement that interface.
 */
package com.lanroto.debug;

import com.lanroto.es.compiler.BasicWriterInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.xa.ByteOutputInterface;
import com.lanroto.xa.XAWriterInterface;

import java.io.IOException;
import java.io.OutputStream;

public class DebugProcessOutputWriterImpl implements XAWriterInterface
{

	protected ConcertoDebugProcessNotificationInterface debugSession;
	protected BasicWriterInterface realWriter;

	public DebugProcessOutputWriterImpl(BasicWriterInterface bwi, ConcertoDebugProcessNotificationInterface dsi) 
	{
		super();
		this.realWriter = bwi;
		this.debugSession = dsi;
	}

	private String debugStringRepresentation(boolean isBinary, ESObjectValueInterface obj) {
	
		String debugRepresentation = obj.stringValue();
		
		// In binary mode, a byte-output value is captured as its string value followed by " Length
		// in bytes : " and its byteLength().
		if(isBinary && obj instanceof ByteOutputInterface) {
			debugRepresentation = debugRepresentation
							   + " Length in bytes : "
							   + ((ByteOutputInterface)obj).byteLength();
		}
		return debugRepresentation;
	}

	public void flush(OutputStream os, String charSet)
		throws IOException {

		// Flushing is passed straight through; nothing is captured.
		realWriter.flush(os, charSet);
		
	}

	public boolean getBinaryMode() {
		return ((XAWriterInterface)realWriter).getBinaryMode();
	}

	public boolean isCommitted() {
		return ((XAWriterInterface)realWriter).isCommitted();
	}

	public boolean setBinaryMode() {
		boolean answer = ((XAWriterInterface)realWriter).setBinaryMode();
		// The session is told the mode that actually resulted, read back from the real writer.
		debugSession.resetOutput(((XAWriterInterface)realWriter).getBinaryMode());
		
		return answer;
	}

	public void write(ESObjectValueInterface obj)
		throws IOException {
		String objStr = debugStringRepresentation(((XAWriterInterface)realWriter).getBinaryMode(), obj);
		debugSession.captureBrowserOutput(objStr, 0, objStr.length());
		realWriter.write(obj);
	}

	public void write(String value)
		throws IOException {
		
			debugSession.captureBrowserOutput(value, 0, value.length());
			realWriter.write(value);
	}



}
