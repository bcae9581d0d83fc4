/*
 * Checks that Rfc1123.toDate turns an HTTP date into epoch milliseconds. It returns -1 for a
 * weekday that doesn't match, a one-digit day, a zone other than GMT, or the dashed two-digit-year
 * form.
 */
package com.lanroto.utils.date;

import static org.junit.Assert.*;

import org.junit.Test;

public class Rfc1123Test {

	@Test
	public void parsesAnHttpDateToItsExactInstant() {
		assertEquals(784111777000L, Rfc1123.toDate("Sun, 06 Nov 1994 08:49:37 GMT"));
	}

	@Test
	public void refusesAWrongWeekdayOrForm() {
		assertEquals(-1, Rfc1123.toDate("Mon, 06 Nov 1994 08:49:37 GMT"));
		assertEquals(-1, Rfc1123.toDate("Sun, 6 Nov 1994 08:49:37 GMT"));
		assertEquals(-1, Rfc1123.toDate("Sun, 06 Nov 1994 08:49:37 CET"));
		assertEquals(-1, Rfc1123.toDate("Sunday 06-Nov-94 08:49:37 GMT"));
	}
}
