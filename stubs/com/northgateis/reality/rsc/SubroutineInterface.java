/*
 * STAND-IN for the Northgate Reality client library (com.northgateis.reality.rsc), which
 * cannot be had: the form of a subroutine of the stand-in database.
 */
package com.northgateis.reality.rsc;

/**
 * A subroutine of the stand-in database.
 */
interface SubroutineInterface {

	/**
	 * Computes the out-parameters from the in-parameters.
	 * @param params RSCParam[] the parameters, by reference
	 */
	void call(RSCParam[] params) throws RSCException;
}
