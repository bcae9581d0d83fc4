package com.lanroto.xa;

import com.lanroto.es.compiler.BasicWriterInterface;

/**
 * Output moves one way only, from buffered text to binary. No method here switches back to text.
 */
public interface XAWriterInterface extends BasicWriterInterface {

	/**
	 * Returns true if we are currently in binary mode.
	 * <P>
	 * Returns false otherwise.
	 *
	 * @return true if binary.
	 */
	public boolean getBinaryMode();
	/**
	 * Returns true if the response has been committed in a binary mode.
	 * <P>
	 * We always return false if in Text mode.
	 *
	 * @return true if commited.
	 */
	public boolean isCommitted();

	/**
	 * If not committed, switches to binary mode and returns true
	 * if the mode changed.
	 * <P>
	 * Otherwise, return false.
	 *
	 * @return true if the mode was changed.
	 */
	public boolean setBinaryMode();

}
