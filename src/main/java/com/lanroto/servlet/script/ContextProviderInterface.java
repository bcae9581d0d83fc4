package com.lanroto.servlet.script;

import com.lanroto.xa.XAContext;

/**
 * Provides a ContextProviderInterface so that the Concerto process has a running
 * context to execute on.
 */
public interface ContextProviderInterface {
	/**
	 * Gets a running context object used for running an execution thread.
	 *
	 * @return the running context to be used.
	 */
	public XAContext getContext();
}
