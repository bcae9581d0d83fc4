/*
 * STAND-IN for the PROIV application server, which cannot be had: a task of the stand-in
 * server.
 */
package proivserver;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Task REPORT: writes one report row "name,value" per input field, in sorted order, and
 * returns the number of rows as ROWS.
 */
class ReportTask implements BusTaskInterface {

	public void run(Hashtable inputs, BusSession session) throws IOException {
		String[] names = (String[]) inputs.keySet().toArray(new String[0]);
		Arrays.sort(names);
		String[] rows = new String[names.length];
		for (int i = 0; i < names.length; i++)
			rows[i] = names[i] + "," + inputs.get(names[i]);
		session.sendReport(rows);
		session.addOutput("ROWS", Integer.toString(rows.length));
	}
}
