package com.lanroto.es;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The property table of a script object: names to ESProperty slots.
 * The keys enumerate in the order they were first put.
 */
public class ESHashtable extends Hashtable {
	protected Vector order = new Vector();

	public synchronized void clear() {
		super.clear();
		order.removeAllElements();
	}

	public synchronized Enumeration keys() {
		return ((Vector) order.clone()).elements();
	}

	public synchronized Object put(Object key, Object value) {
		Object old = super.put(key, value);
		if (old == null) {
			order.addElement(key);
		}
		return old;
	}

	public synchronized Object remove(Object key) {
		Object old = super.remove(key);
		if (old != null) {
			order.removeElement(key);
		}
		return old;
	}
}
