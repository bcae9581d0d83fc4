/*
 * Debug session whose construction passes everything to ConcertoDebugSession but whose run does
 * nothing.
 */
package com.lanroto.debug;

import com.dradera.utils.logfile.StampedLeveledSerialLogInterface;
import com.lanroto.resource.ResourceAccessorInterface;

public class MasterConcertoDebugSession extends ConcertoDebugSession
{

	public MasterConcertoDebugSession(ThreadGroup threadGroup,
				ResourceAccessorInterface rai,
				String msgKey,
				String[] messages,
				DebugManagerInterface dbgManager,
				StampedLeveledSerialLogInterface log)
	{
		super(threadGroup, rai, msgKey, messages, dbgManager, log);
	}

	public void run()
	{
	}
}
