package com.lanroto.resource;

import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A line map that records nothing: each line maps to itself, as the page
 * filters keep the lines of a page.
 */
public class NoneMappingLineMapImpl extends NamedLineMap implements LineMapInterface {

	public NoneMappingLineMapImpl(String name) {
		super(name);
	}

	public void mapLine(int sLine, int dLine) {
	}

	public Enumeration getSrcLines(int dLine) {
		return line(dLine);
	}

	public Enumeration getDestLines(int sLine) {
		return line(sLine);
	}

	private static Enumeration line(int line) {
		Vector v = new Vector(1);
		v.addElement(new Integer(line));
		return v.elements();
	}
}
