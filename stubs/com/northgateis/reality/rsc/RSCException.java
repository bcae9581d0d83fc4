/*
 * STAND-IN for the Northgate Reality client library (com.northgateis.reality.rsc), which
 * cannot be had. It is not part of Concerto: it holds only what RealityObject calls.
 */
package com.northgateis.reality.rsc;

/**
 * A failure of a Reality connection or subroutine call.
 */
public class RSCException extends Exception {

	public RSCException(String message) {
		super(message);
	}
}
