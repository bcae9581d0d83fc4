package com.lanroto.resource;

/**
 * A line map with a name, that of the script whose lines it maps.
 */
public class NamedLineMap {

	protected String name;

	public NamedLineMap(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
