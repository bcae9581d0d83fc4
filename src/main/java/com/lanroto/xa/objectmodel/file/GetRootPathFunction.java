/*
 * Script getRootPath builtin registered on the File constructor: returns the XA context's document
 * root as a script value, using no file instance and ignoring its arguments.
 */
package com.lanroto.xa.objectmodel.file;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.xa.XAContextInterface;

/**
 * GetRootPathFunction
 */

class GetRootPathFunction extends ESBuiltinFunctionObject {
	/**
	 * Holds no FileObject; everything it returns comes from the context passed to call.
	 */
	public GetRootPathFunction(int parmCount) {
		super(parmCount);
	}

	/* (non-Javadoc)
	 * @see com.lanroto.es.compiler.ESCallInterface#call(com.lanroto.es.compiler.ESRunObject[], com.lanroto.es.compiler.ContextInterface)
	 */
	public ESRunObject call(ESRunObject[] arg, ContextInterface ci) {		 
		// The cast requires an XAContextInterface context; any other context type throws
		// ClassCastException.
		return (new ESObject(((XAContextInterface) ci).getDocumentRoot(), ci));
	}
}
