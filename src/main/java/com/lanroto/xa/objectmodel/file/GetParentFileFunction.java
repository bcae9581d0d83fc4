/*
 * Script getParentFile builtin bound to one FileObject: rewrites the parent path into the
 * "//"-prefixed, forward-slash form and feeds it back through the owning FileConstructor to get a
 * new File object for the parent.
 */
package com.lanroto.xa.objectmodel.file;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

import java.io.File;

/**
 * GetParentFileFunction
 */

class GetParentFileFunction extends ESBuiltinFunctionObject {
	private final FileObject fileObject;

	/**
	 * GetParentFileFunction
	 * @param parmCount int
	 */
	public GetParentFileFunction(FileObject fileObject, int parmCount) {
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
				// Example on Windows: parent data\logs becomes //data/logs, which is then used as
				// the name argument to the File constructor.
				parent = "//" + parent.replace(File.separatorChar, '/');
				// Goes through full construction, so the parent is resolved against the script
				// path again and may come back as an object with an error property.
				return (fileObject.constructor.construct(new ESRunObject[]{new ESObject(parent, ci)}, ci));
			}
		}
		// No javaFile, or a path with no parent element such as a bare file name, gives
		// ESObject(true, true, ci) instead of a File object.
		return (new ESObject(true, true, ci));
	}
	
}
