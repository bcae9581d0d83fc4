/*
 * Named variable scope backed by a Hashtable that maps names to runtime values, optionally linked
 * to a previous frame; the link is only stored here, and lookups never follow it. A frame built
 * with an explicit Hashtable uses that very table, so any holder of the table sees this frame's
 * puts and removals.
 */
package com.lanroto.es.compiler;

import java.util.Enumeration;
import java.util.Hashtable;

public class Frame implements FrameInterface {
	protected String name;
	protected Hashtable storage;
	protected FrameInterface previous;

	public Frame(Frame previous, String name) {
		this(new Hashtable(), previous, name);
	}

	public Frame(String name) {
		this((Frame) null, name);
	}

	public Frame(Hashtable storage, Frame previous, String name) {
		this.previous = previous;
		this.name = name;
		this.storage = storage;
	}

	public Frame(Hashtable storage, String name) {
		this(storage, null, name);
	}

	public void clear() {
		storage.clear();
	}

	public boolean contains(String name) {
		return storage.containsKey(name);
	}

	/**
	 * A missing name throws FrameNoSuchFieldException instead of returning null; because Hashtable
	 * cannot hold null values, a null result always means the name is absent.
	 */
	public ESRunObject get(String name) throws NoSuchFieldException {
		ESRunObject value = (ESRunObject) storage.get(name);
		if (value == null) {
			throw new FrameNoSuchFieldException(name);
		} else {
			return value;
		}
	}

	public String getName() {
		return name;
	}

	public FrameInterface getPrevious() {
		return previous;
	}

	/**
	 * Returns the live table rather than a copy, so changes made through it alter the frame.
	 */
	public Hashtable getStorage() {
		return storage;
	}

	public Enumeration keys() {
		return storage.keys();
	}

	/**
	 * Hashtable rejects a null name or a null value with a NullPointerException.
	 */
	public void put(String name, ESRunObject value) {
		storage.put(name, value);
	}

	public Object remove(Object name) {
		return storage.remove(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrevious(FrameInterface prev) {
		previous = prev;
	}

	public void setStorage(Hashtable storage) {
		this.storage = storage;
	}
}
