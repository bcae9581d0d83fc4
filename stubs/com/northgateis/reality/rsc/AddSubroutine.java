/*
 * STAND-IN for the Northgate Reality client library (com.northgateis.reality.rsc), which
 * cannot be had: a subroutine of the stand-in database.
 */
package com.northgateis.reality.rsc;

/**
 * ADD(A, B, SUM): SUM gets the sum of the whole numbers A and B.
 */
class AddSubroutine implements SubroutineInterface {

	public void call(RSCParam[] params) throws RSCException {
		if (params.length != 3)
			throw new RSCException("ADD takes 3 parameters, not " + params.length);
		try {
			long sum = Long.parseLong(new String(params[0].getValue(), "ISO-8859-1").trim())
				+ Long.parseLong(new String(params[1].getValue(), "ISO-8859-1").trim());
			params[2].setValue(Long.toString(sum).getBytes("ISO-8859-1"));
		} catch (NumberFormatException e) {
			throw new RSCException("ADD: not a whole number: " + e.getMessage());
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RSCException(e.toString());
		}
	}
}
