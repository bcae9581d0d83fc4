package com.lanroto.xa.objectmodel.library;

import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.FrameInterface;

import java.util.Enumeration;

/**
 * The frame of a library, a library method should
 * run in the frame created originaly during loading
 * but this frame also needs a "library" entry which
 * refers back to the librrary object - the only way
 * to get this to happen is be "wrapping" the frame.
 * All other entries are taken from the wrapped frame.
 */
public class FrameWrapper implements FrameInterface {
	protected FrameInterface frame;
	protected FrameInterface previous;
	/**
	 * Held here rather than in the wrapped frame, so the shared library frame never gets a
	 * "library" entry; null until put is called with THIS.
	 */
	protected ESRunObject library;

	/**
	 * Constructor for the FrameWrapper object
	 *
	 * @param frame  the wrapped frame
	 */
	public FrameWrapper(FrameInterface frame) {
		this.frame = frame;
	}

	public void clear() {
		frame.clear();
	}

	public boolean contains(String key) {
		// Only THIS is answered by the wrapper; every other key goes to the wrapped frame.
		if (key.equals(LibraryObject.THIS)) {
			return library != null;
		}
		return frame.contains(key);
	}

	public ESRunObject get(String key) throws NoSuchFieldException {
		if (key.equals(LibraryObject.THIS)) {
			if (library == null) {
				throw new NoSuchFieldException(key);
			}
			return library;
		}
		return frame.get(key);
	}

	public String getName() {
		return frame.getName();
	}

	/**
	 * Gets the previous attribute of the FrameWrapper object
	 *
	 * @return   The previous value
	 */
	public FrameInterface getPrevious() {
		return previous;
	}

	/**
	 * Gets the keys of the wrapped frame
	 *
	 * @return   The keys value
	 */
	public Enumeration keys() {
		// Keys come from the wrapped frame only, so "library" is not listed even when set.
		return frame.keys();
	}

	public void put(String key, ESRunObject val) {
		if (key.equals(LibraryObject.THIS)) {
			library = val;
			return;
		}
		frame.put(key, val);
	}

	public Object remove(Object key) {
		return frame.remove(key);
	}

	public void setName(String name) {
		frame.setName(name);
	}

	/**
	 * Sets the previous attribute of the FrameWrapper object
	 *
	 * @param previous  The new previous value
	 */
	public void setPrevious(FrameInterface previous) {
		// Kept on the wrapper, so linking this wrapper never changes the wrapped frame's own
		// previous link.
		this.previous = previous;
	}
}
