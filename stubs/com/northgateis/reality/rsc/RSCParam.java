/*
 * STAND-IN for the Northgate Reality client library (com.northgateis.reality.rsc), which
 * cannot be had. It is not part of Concerto: it holds only what RealityObject calls.
 */
package com.northgateis.reality.rsc;

/**
 * One parameter of a subroutine call, passed by reference: a byte string.
 */
public class RSCParam {

	private byte[] value = new byte[0];

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}
}
