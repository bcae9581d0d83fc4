package com.lanroto.es.objectmodel.esfunction;

import com.lanroto.es.compiler.CallParameterNamesListInterface;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;

/**
 * A script function as a value in a debugged page: it also gives the names of
 * its parameters, which the debugger shows in the call stack.
 */
public class DebugFunctionConstructor extends FunctionConstructor implements CallParameterNamesListInterface {

	/**
	 * @param name the name of the function
	 * @param function the function, one that names its parameters
	 * @param context the context of the debugged page
	 */
	public DebugFunctionConstructor(String name, ESCallInterface function, ContextInterface context) {
		super(name, function, context);
	}

	public String[] getParameterNamesList() {
		return ((CallParameterNamesListInterface) function).getParameterNamesList();
	}
}
