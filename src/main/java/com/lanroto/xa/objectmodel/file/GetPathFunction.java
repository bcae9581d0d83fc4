/*
 * Script getPath builtin bound to one FileObject: returns its java File's path rewritten with
 * forward slashes and a leading "//", the same form getParent and getParentFile produce.
 */
package com.lanroto.xa.objectmodel.file;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

import java.io.File;

/**
 * GetPathFunction
 */

class GetPathFunction extends ESBuiltinFunctionObject {
	private final FileObject fileObject;
	/**
	 * GetPathFunction
	 * 
	 * @param parmCount int
	 */
	public GetPathFunction(FileObject fileObject, int parmCount) {
		super(parmCount);
		this.fileObject = fileObject;
	}
	
	/* (non-Javadoc)
	 * @see com.lanroto.es.compiler.ESCallInterface#call(com.lanroto.es.compiler.ESRunObject[], com.lanroto.es.compiler.ContextInterface)
	 */
	public ESRunObject call(ESRunObject[] arg, ContextInterface ci) {
		if (fileObject.javaFile != null) {
			String path = fileObject.javaFile.getPath();
			// Example: on Windows data\a.txt gives "//data/a.txt"; on Unix an absolute path
			// /srv/a.txt gives "///srv/a.txt" because the prefix is added unconditionally.
			return (new ESObject("//" + path.replace(File.separatorChar, '/'), ci));
		}
		// No javaFile gives a bare ESObject built from the context alone.
		return (new ESObject(ci));
	}
	
}
