package com.dradera.threadpool;

import java.util.concurrent.Executor;

/**
 * Runs each job on a thread of its own that ends with the job. A job that is
 * itself a Thread is started, so it keeps its thread group.
 */
public class OneShotBureau implements Executor {

	public void execute(Runnable job) {
		Thread t = (job instanceof Thread) ? (Thread) job : new Thread(job);
		t.start();
	}
}
