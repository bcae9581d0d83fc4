package com.lanroto.xa;

import java.io.IOException;
import java.io.InputStream;

/**
 * An object whose content can be written as raw bytes, by the writer in
 * binary mode.
 */
public interface ByteOutputInterface {

	/**
	 * Gets the number of bytes
	 *
	 * @return the number of bytes of the content
	 */
	public long byteLength();

	/**
	 * Gets the content
	 *
	 * @return a new stream of the content
	 */
	public InputStream getByteStream() throws IOException;
}
