/*
 * Script setLastModified builtin bound to one FileObject: converts its first argument to a whole
 * number of milliseconds and applies it through java.io.File.setLastModified(), returning whether
 * that succeeded.
 */
package com.lanroto.xa.objectmodel.file;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

/**
 * SetLastModifiedFunction
 */

class SetLastModifiedFunction extends ESBuiltinFunctionObject {
	private final FileObject fileObject;

	/**
	 * SetLastModifiedFunction
	 * @param parmCount int
	 */
	public SetLastModifiedFunction(FileObject fileObject, int parmCount) {
		super(parmCount);
		this.fileObject = fileObject;
	}
	
	/* (non-Javadoc)
	 * @see com.lanroto.es.compiler.ESCallInterface#call(com.lanroto.es.compiler.ESRunObject[], com.lanroto.es.compiler.ContextInterface)
	 */
	public ESRunObject call(ESRunObject[] arg, ContextInterface ci) {
		
		// NaN marks "no time given"; if it survives to the check below, the call returns false
		// without touching the file.
		double time = Double.NaN;
		if (arg.length > 0 && arg[0] != null) {
			// Conversion goes through the FileObject's toInteger, and a NaN result is treated the
			// same as a missing argument.
			time = fileObject.toInteger(arg[0]);
		}
		if (fileObject.javaFile != null && !Double.isNaN(time)) {
			// Truncated to long milliseconds, e.g. 1.5e12 becomes 1500000000000;
			// File.setLastModified throws IllegalArgumentException for a negative value.
			return (new ESObject(fileObject.javaFile.setLastModified((long) time), ci));
		}
		// Reached with no javaFile or no usable time, reported as false.
		return (new ESObject(false, ci));
	}
	
}
