/*
 * Script built-in that ignores its arguments and returns the owner's logs MBean wrapper, which
 * stays null if the owner got no MBean accessor.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;

class LogsMBeanFunction extends ESBuiltinFunctionObject {
	private final ConcertoServletObject owner;

	public LogsMBeanFunction(ConcertoServletObject owner, int argcount)
	{
		super(argcount);
		this.owner = owner;
	}

	public synchronized ESRunObject call(ESRunObject[] arglist,ContextInterface ec)
	{
		return owner.logsMBean;
	}
}
