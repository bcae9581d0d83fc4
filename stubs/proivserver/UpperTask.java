/*
 * STAND-IN for the PROIV application server, which cannot be had: a task of the stand-in
 * server.
 */
package proivserver;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Task UPPER: returns every input field under its own name with its value in upper case,
 * and the array FIELDS() of the input field names in sorted order.
 */
class UpperTask implements BusTaskInterface {

	public void run(Hashtable inputs, BusSession session) {
		String[] names = (String[]) inputs.keySet().toArray(new String[0]);
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++)
			session.addOutput(names[i], ((String) inputs.get(names[i])).toUpperCase());
		session.addOutput("FIELDS()", names);
	}
}
