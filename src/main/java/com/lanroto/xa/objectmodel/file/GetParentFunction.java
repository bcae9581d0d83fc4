/*
 * Script getParent builtin bound to one FileObject: returns the parent path of its java File as a
 * string, rewritten with forward slashes and a leading "//".
 */
package com.lanroto.xa.objectmodel.file;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

import java.io.File;

/**
 * GetParentFunction
 */

class GetParentFunction extends ESBuiltinFunctionObject {
	private final FileObject fileObject;
	/**
	 * GetParentFunction
	 * 
	 * @param parmCount int
	 */
	public GetParentFunction(FileObject fileObject, int parmCount) {
		super(parmCount);
		this.fileObject = fileObject;
	}
	
	/* (non-Javadoc)
	 * @see com.lanroto.es.compiler.ESCallInterface#call(com.lanroto.es.compiler.ESRunObject[], com.lanroto.es.compiler.ContextInterface)
	 */
	public ESRunObject call(ESRunObject[] arg, ContextInterface ci) {
		if (fileObject.javaFile != null) {
			String parent = fileObject.javaFile.getParent();
			if (parent != null) {
				// Example on Windows: parent data\logs gives "//data/logs"; on a system whose
				// separator is already "/", only the "//" prefix is added.
				return (new ESObject("//" + parent.replace(File.separatorChar, '/'), ci));
			}
		}
		// A missing javaFile or a path without a parent element yields ESObject(true, true, ci)
		// rather than a string.
		return (new ESObject(true, true, ci));
	}
	
}
