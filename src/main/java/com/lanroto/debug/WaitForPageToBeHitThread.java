/*
 * Polls every 100 ms until the session has a debug process, then resumes it. Only abort() ends the
 * wait early; interrupts are ignored. abort is volatile, so a call from another thread is seen.
 */
package com.lanroto.debug;

/**
 * Wait for the connection to be paired with a debug client
 */
class WaitForPageToBeHitThread extends Thread {
	
	ConcertoDebugSession dbgSession = null;
	private volatile boolean abort = false;

	public WaitForPageToBeHitThread(ConcertoDebugSession dbgSession) {
		super();
		this.dbgSession = dbgSession;
		setName("Waiting for pagehit");
	}

	public void abort() {
		abort = true;
	}
	
	public void run() {
		while(dbgSession.getDebugProcess() == null && !abort) {
			try {
				sleep(100);
			}
			catch(InterruptedException ie) {}
		}
		if(abort)
			return;
			
		if(dbgSession.getDebugProcess() != null)
			dbgSession.getDebugProcess().resumeExecution();
	}
}
