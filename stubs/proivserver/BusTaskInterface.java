/*
 * STAND-IN for the PROIV application server, which cannot be had: the form of a task of the
 * stand-in server.
 */
package proivserver;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A task of the stand-in bus server.
 */
interface BusTaskInterface {

	/**
	 * Runs the task: reads its input fields and gives its outputs, reports or failure to the session.
	 * @param inputs Hashtable input field name (arrays as NAME(i)) to value
	 * @param session BusSession the session running the task
	 */
	void run(Hashtable inputs, BusSession session) throws IOException;
}
