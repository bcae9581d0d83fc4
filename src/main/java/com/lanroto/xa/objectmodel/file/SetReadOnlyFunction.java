/*
 * Script setReadOnly builtin bound to one FileObject: marks its java File read-only through
 * java.io.File.setReadOnly() and returns whether that succeeded.
 */
package com.lanroto.xa.objectmodel.file;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

/**
 * SetReadOnlyFunction
 */

class SetReadOnlyFunction extends ESBuiltinFunctionObject {
	private final FileObject fileObject;

	/**
	 * SetReadOnlyFunction
	 * @param parmCount int
	 */
	public SetReadOnlyFunction(FileObject fileObject, int parmCount) {
		super(parmCount);
		this.fileObject = fileObject;
	}
	
	/* (non-Javadoc)
	 * @see com.lanroto.es.compiler.ESCallInterface#call(com.lanroto.es.compiler.ESRunObject[], com.lanroto.es.compiler.ContextInterface)
	 */
	public ESRunObject call(ESRunObject[] arg, ContextInterface ci) {
		if (fileObject.javaFile != null) {
			// File.setReadOnly returns false when the file does not exist or the change fails;
			// later canWrite calls on the same object reflect the new state.
			return (new ESObject(fileObject.javaFile.setReadOnly(), ci));
		}
		// A FileObject with no javaFile cannot be changed, so the result is false.
		return (new ESObject(false, ci));
	}
	
}
