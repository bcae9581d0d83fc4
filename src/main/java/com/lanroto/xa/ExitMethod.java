/*
 * Registers a zero-length script function whose call ignores its arguments and always throws
 * ExitException, so it never returns a value.
 */
package com.lanroto.xa;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;

/**
 * The script function exit(): ends the page.
 */
public class ExitMethod extends ESBuiltinFunctionObject {

	public ExitMethod() {
		super(0);
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		throw new ExitException();
	}
}
