/*
 * STAND-IN for the PROIV application server, which cannot be had: a task of the stand-in
 * server.
 */
package proivserver;

import java.util.Hashtable;

/**
 * Task DIVIDE: divides the whole number DIVIDEND by DIVISOR and returns QUOTIENT and
 * REMAINDER. A divisor of zero or a field that is not a whole number fails the task with
 * kernel status -1, error code 2, and the status field MESSAGE.
 */
class DivideTask implements BusTaskInterface {

	public void run(Hashtable inputs, BusSession session) {
		long dividend, divisor;
		try {
			dividend = Long.parseLong((String) inputs.get("DIVIDEND"));
			divisor = Long.parseLong((String) inputs.get("DIVISOR"));
		} catch (NumberFormatException e) {
			session.fail("2", "Not a whole number: " + e.getMessage());
			return;
		}
		if (divisor == 0) {
			session.fail("2", "Division by zero");
			return;
		}
		session.addOutput("QUOTIENT", Long.toString(dividend / divisor));
		session.addOutput("REMAINDER", Long.toString(dividend % divisor));
	}
}
