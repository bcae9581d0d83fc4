/*
 * STAND-IN for the Northgate Reality client library (com.northgateis.reality.rsc), which
 * cannot be had. It is not part of Concerto: it holds only what RealityObject calls.
 */
package com.northgateis.reality.rsc;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One call of a Reality subroutine with byte-string parameters passed by reference.
 * The subroutines of the stand-in are REVERSE and ADD.
 */
public class RSC {

	private static final Hashtable SUBROUTINES = new Hashtable();

	static {
		SUBROUTINES.put("REVERSE", new ReverseSubroutine());
		SUBROUTINES.put("ADD", new AddSubroutine());
	}

	private RSCConnection connection;
	private String name;
	private Vector params = new Vector();

	public RSC(RSCConnection connection, String name) {
		this.connection = connection;
		this.name = name;
	}

	/**
	 * Returns a parameter, made on first use.
	 * @param index int 1 for the first parameter
	 */
	public RSCParam getParam(int index) {
		while (params.size() < index)
			params.addElement(new RSCParam());
		return (RSCParam) params.elementAt(index - 1);
	}

	/**
	 * Runs the subroutine, which rewrites the values of its parameters.
	 * @throws RSCException if the connection is closed, the subroutine unknown, or it fails
	 */
	public void execute() throws RSCException {
		if (!connection.isConnected())
			throw new RSCException("Not connected");
		SubroutineInterface subroutine = (SubroutineInterface) SUBROUTINES.get(name);
		if (subroutine == null)
			throw new RSCException("Subroutine " + name + " not found");
		RSCParam[] values = new RSCParam[params.size()];
		params.copyInto(values);
		subroutine.call(values);
	}
}
