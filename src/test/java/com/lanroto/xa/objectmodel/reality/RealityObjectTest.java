/*
 * Calls subroutines from a page through an object whose property names are taken as subroutine
 * names. Arguments that are variables are written back when a call returns, and a failed connect
 * or call answers false with the exception text in error.
 */
package com.lanroto.xa.objectmodel.reality;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import org.junit.Test;

/**
 * Subroutines called from a page through the stand-in Reality client.
 */
public class RealityObjectTest extends PageTestCase {

	@Test
	public void callsASubroutineAndWritesItsOutParametersBack() throws Exception {
		// REVERSE rewrites both variables, abc to cba and xy to yx, and ADD writes 2 plus 3 into
		// s, so the page's own variables change.
		assertEquals("true cba yx 5",
				run("var r = new Reality('localhost', 'DB', 'user', 'ACCOUNT'); var a = 'abc'; var b = 'xy'; var s = '';"
				+ "var ok = r.REVERSE(a, b); r.ADD(2, 3, s); write(ok + ' ' + a + ' ' + b + ' ' + s);"));
	}

	@Test
	public void aFailingConnectionGivesFalseAndTheError() throws Exception {
		// An empty host makes the connection fail, and error holds the exception with its class
		// name.
		assertEquals("false com.northgateis.reality.rsc.RSCException: Cannot reach host \"\" for database DB, user user, account ACCOUNT",
				run("var r = new Reality('', 'DB', 'user', 'ACCOUNT'); write(r.REVERSE('a') + ' ' + r.error);"));
	}

	@Test(timeout = 10000)
	public void aFailingSubroutineGivesFalseOnAFreshAndOnAReusedConnection() throws Exception {
		// NOSUCH fails on the first call, which opens the connection; ADD still works afterwards,
		// and a second NOSUCH on the reused connection again answers false.
		assertEquals("false com.northgateis.reality.rsc.RSCException: Subroutine NOSUCH not found|5 false",
				run("var r = new Reality('localhost', 'FAIL', 'u', 'A'); var p = 'abc'; var s = '';"
				+ "write(r.NOSUCH(p) + ' ' + r.error); r.ADD(2, 3, s); write('|' + s + ' ' + r.NOSUCH(p));"));
	}
}
