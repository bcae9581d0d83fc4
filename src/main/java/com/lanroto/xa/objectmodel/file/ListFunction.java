/*
 * Script list builtin bound to one FileObject: returns a script array of the plain entry names in
 * its directory, as java.io.File.list() gives them, without building File objects or resolving any
 * path.
 */
package com.lanroto.xa.objectmodel.file;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.esarray.ArrayObject;

/**
 * ListFunction
 */

class ListFunction extends ESBuiltinFunctionObject {
	
	private final FileObject fileObject;

	/**
	 * ListFunction
	 * 
	 * @param parmCount int
	 */
	public ListFunction(FileObject fileObject, int parmCount) {
		super(parmCount);
		this.fileObject = fileObject;
	}
	
	/* (non-Javadoc)
	 * @see com.lanroto.es.compiler.ESCallInterface#call(com.lanroto.es.compiler.ESRunObject[], com.lanroto.es.compiler.ContextInterface)
	 */
	public ESRunObject call(ESRunObject[] arg, ContextInterface ci) {
		// Empty by default, so a FileObject without a javaFile returns an empty script array.
		ESRunObject[] array = new ESRunObject[0];
		if (fileObject.javaFile != null) {
			String[] list = fileObject.javaFile.list();
			// File.list returns null for a non-directory or an unreadable one; it becomes an empty
			// list instead of a failure.
			if (list == null) {
				list = new String[0];
			}	

			array = new ESRunObject[list.length];
			for (int i = 0; i < list.length; i++) {
				// Names only, not paths; example: a directory holding a.txt and b gives ["a.txt",
				// "b"], in whatever order File.list returns them.
				array[i] = new ESObject(list[i], ci);
			}
		}
		
		// Every slot is filled, so the full array length is used.
		return new ArrayObject(ci.getPrototype("Array"), array, array.length, ci); //$NON-NLS-1$
	}
	
}
