/*
 * Serves the scope of a with statement by handing each frame operation to the wrapped object when
 * it implements ESObjectAccessInterface; for any other object, lookups fail, keys are empty, and
 * writes and deletes are dropped. Frames are chained through previous, which only setPrevious
 * sets; the name is fixed and clear does nothing.
 */
package com.lanroto.es.compiler;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The frame of a <code>with</code> statement: the names of the scope are
 * the properties, own and inherited, of its object.
 */
class ObjectFrame implements FrameInterface {
	protected ESRunObject object;
	protected FrameInterface previous;

	ObjectFrame(ESRunObject object) {
		this.object = object;
	}

	public void clear() {
	}

	public boolean contains(String name) {
		// Presence is tested by trying the lookup, so a missing property and an object without
		// property access both give false.
		try {
			get(name);
			return true;
		} catch (NoSuchFieldException e) {
			return false;
		}
	}

	public ESRunObject get(String name) throws NoSuchFieldException {
		if (!(object instanceof ESObjectAccessInterface)) {
			throw new FrameNoSuchFieldException(name);
		}
		return ((ESObjectAccessInterface) object).get(name);
	}

	public String getName() {
		return "with";
	}

	public FrameInterface getPrevious() {
		return previous;
	}

	public Enumeration keys() {
		if (object instanceof ESObjectAccessInterface) {
			return ((ESObjectAccessInterface) object).fields();
		}
		return new Vector().elements();
	}

	public void put(String name, ESRunObject value) {
		if (object instanceof ESObjectAccessInterface) {
			((ESObjectAccessInterface) object).put(name, value);
		}
	}

	/**
	 * Deletes the property.
	 * @return null
	 */
	public Object remove(Object name) {
		if (object instanceof ESObjectAccessInterface) {
			((ESObjectAccessInterface) object).delete((String) name);
		}
		return null;
	}

	public void setName(String name) {
	}

	public void setPrevious(FrameInterface previous) {
		this.previous = previous;
	}
}
