package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.resource.NamedLineMap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps line mappings in both directions. Keys are line numbers as decimal strings; values are
 * Vectors of Integer.
 */
public class BasicLineMap extends NamedLineMap
                          implements LineMapInterface {
	/**
	 * Destination source map.
	 */
	protected Hashtable dest2src;

	/**
	 * Source destination map.
	 */
	protected Hashtable src2dest = new Hashtable();

	/**
	 * Creates a new instance of the BasicLineMap class.
	 * Sets name to an empty string.
	 */
	public BasicLineMap() {
		this("");
	}

	/**
	 * Creates a new instance of the BasicLineMap class.
	 * 
	 * @param name Name of the linemap.
	 */
	public BasicLineMap(String name) {
		super (name);

		//--New destination source map
		dest2src = new Hashtable();
	}

	private String genMap(Hashtable map, String header) {
		String str = header;
		Enumeration keys = map.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Hashtable enumeration order is unspecified, so entries print in no set order; each
			// value is followed by a comma.
			str = str + ("\n" + key + " -->> ");
			Vector v = (Vector) map.get(key);

			//--Does it have any elements
			if (v != null) {
				for (int iNum = 0; iNum < v.size(); iNum++) {
					str += v.elementAt(iNum) + ",";
				}
			} else {
				str += "No elements";
			}
		}

		return str;
	}

	/**
	 * Gets the destination lines for a source line.
	 * 
	 * @param  srcLine Line number in the source code.
	 * @return Enumeration An <code>Enumeration</code>of destination lines.
	 */
	public Enumeration getDestLines(int srcLine) {
		Vector v = (Vector) src2dest.get(new Integer(srcLine).toString());

		// Returns null, not an empty enumeration, when the line has no mapping.
		return ((v != null) ? v.elements() : null);
	}

	/**
	 * Gets the source lines from the destination line given.
	 * 
	 * @param destLine Line number in the destination code.
	 * @return Enumeration An <code>Enumeration</code>of source lines.
	 */
	public Enumeration getSrcLines(int destLine) {
		Vector v = (Vector) dest2src.get(new Integer(destLine).toString());

		return ((v != null) ? v.elements() : null);
	}

	/**
	 * Maps a line number to a destination line number.
	 * 
	 * @param src Line number in the source code.
	 * @param dest Line number in the destination code.
	 */
	public void mapLine(int src, int dest) {
		Vector v = (Vector) src2dest.get(new Integer(src).toString());

		//--Is the vector null
		if (v == null) {
			//--New vector
			v = new Vector();
			src2dest.put(new Integer(src).toString(), v);
		}

		// Duplicates are kept. mapLine(3, 10) then mapLine(3, 11) gives src2dest "3" -> [10, 11]
		// and dest2src "10" -> [3], "11" -> [3].
		v.addElement(new Integer(dest));

		Vector v2 = (Vector) dest2src.get(new Integer(dest).toString());

		//--Is the vector null
		if (v2 == null) {
			//--New vector
			v2 = new Vector();
			dest2src.put(new Integer(dest).toString(), v2);
		}

		v2.addElement(new Integer(src));
	}

	/**
	 * Gets a string representation of the BasicLineMap.
	 * 
	 * @return String A string representation of the BasicLineMap.
	 */
	public String toString() {
		String str = super.toString() + ": ";
		str += genMap(src2dest, "src2dest");
		str += "\n\n";
		str += genMap(dest2src, "dest2src");

		return str;
	}
}
