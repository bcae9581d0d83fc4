/*
 * Checks ProjectObject from Java: an interrupted waiter in lock must leave the lock with its
 * holder. It also checks that expire without a time uses the default expiry in milliseconds. The
 * expiry test puts the project into the context so a script can call expire on one of its values.
 */
package com.lanroto.xa.objectmodel.project;

import static org.junit.Assert.*;

import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.xa.objectmodel.PageTestCase;

import org.junit.Test;

public class ProjectObjectTest extends PageTestCase {

	@Test(timeout = 10000)
	public void aWaiterThatIsInterruptedLeavesTheLockToItsHolder() throws Exception {
		// The main thread takes the lock first, so each waiter blocks in lock.
		final ProjectObject project = new ProjectObject("locks", context);
		project.lock();
		Thread[] waiters = new Thread[2];
		for (int i = 0; i < 2; i++) {
			waiters[i] = new Thread() {
				public void run() {
					try {
						// The exception the interrupted waiter gets is ignored; only the lock
						// state is tested.
						project.lock();
					} catch (RuntimeException e) {
					}
				}
			};
		}
		waiters[0].start();
		waiters[0].join(300);
		waiters[0].interrupt();
		waiters[0].join();
		waiters[1].start();
		waiters[1].join(300);
		// The second waiter still blocks, so the interrupted one left the lock with the main
		// thread.
		assertTrue(waiters[1].isAlive());
		project.unlock();
		waiters[1].join();
	}

	@Test(timeout = 10000)
	public void expireWithoutATimeTakesTheDefaultInMilliseconds() throws Exception {
		ProjectObject project = new ProjectObject("expiry", context);
		// Were the multiplier applied, 200 times 10 gives 2000 ms, beyond the 800 ms sleep; the
		// test expects n to be null after 800 ms, so the default counts in plain milliseconds.
		project.setExpireMultiplier(10);
		project.setDefaultExpiry(200);
		project.put("n", new ESObject("v", context));
		context.put("project", project);
		run("project.expire(project.n);");
		Thread.sleep(800);
		assertTrue(((ESObjectValueInterface) project.get("n")).isNull());
	}
}
