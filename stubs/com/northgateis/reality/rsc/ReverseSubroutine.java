/*
 * STAND-IN for the Northgate Reality client library (com.northgateis.reality.rsc), which
 * cannot be had: a subroutine of the stand-in database.
 */
package com.northgateis.reality.rsc;

/**
 * REVERSE(A, ...): every parameter gets its own bytes in reverse order.
 */
class ReverseSubroutine implements SubroutineInterface {

	public void call(RSCParam[] params) {
		for (int i = 0; i < params.length; i++) {
			byte[] value = params[i].getValue();
			byte[] reversed = new byte[value.length];
			for (int j = 0; j < value.length; j++)
				reversed[j] = value[value.length - 1 - j];
			params[i].setValue(reversed);
		}
	}
}
