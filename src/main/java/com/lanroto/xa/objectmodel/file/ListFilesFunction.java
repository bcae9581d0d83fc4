/*
 * Script listFiles builtin bound to one FileObject: lists the entry names of its directory and
 * builds a File object for each by passing uriFilename plus "/" plus the name back through the
 * shared FileConstructor. A callable first argument acts as a filter that receives each new
 * object, and only entries whose result converts to true are kept. The result array is sized for
 * every entry, but only its first count slots are handed to ArrayObject, so rejected entries leave
 * no gaps.
 */
package com.lanroto.xa.objectmodel.file;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.esarray.ArrayObject;

/**
 * ListFilesFunction
 */

class ListFilesFunction extends ESBuiltinFunctionObject {
	private final FileObject fileObject;

	/**
	 * ListFilesFunction
	 * 
	 * @param parmCount int
	 */
	public ListFilesFunction(FileObject fileObject, int parmCount) {
		super(parmCount);
		this.fileObject = fileObject;
	}
	
	/* (non-Javadoc)
	 * @see com.lanroto.es.compiler.ESCallInterface#call(com.lanroto.es.compiler.ESRunObject[], com.lanroto.es.compiler.ContextInterface)
	 */
	public ESRunObject call(ESRunObject[] arg, ContextInterface ci) {
		
		// Starts empty so that a missing file or constructor still returns an empty script array.
		ESRunObject[] array = new ESRunObject[0];
		int count = 0;
		ESRunObject filter = null;
		if (arg.length > 0) {
			filter = arg[0];
		}			
		// Both fields are needed; a FileObject made by the two-argument constructor has neither
		// and yields an empty array.
		if (fileObject.javaFile != null && fileObject.constructor != null) {
			String[] list = fileObject.javaFile.list();
			// File.list returns null when the path is not a directory or cannot be read; an empty
			// array keeps the loop and the result consistent.
			if (list == null) {
				list = new String[0];
			}

			array = new ESRunObject[list.length];
			for (int i = 0; i < list.length; i++) {
				
				// construct path
				String path = fileObject.uriFilename + '/' + list[i];
				ESObject ob = new ESObject(path, ci);
				// pass string path to File constructor
				ESRunObject params[] = new ESRunObject[] {ob};
				// Each child goes through full construction, so a child whose path fails to
				// resolve becomes an object with an error property and is still passed to the
				// filter.
				ESRunObject val = fileObject.constructor.construct(params, ci);
				
				// A filter that is not callable, such as a string, is ignored and every entry is
				// kept.
				if (filter != null && filter instanceof ESCallInterface) {
					ESRunObject result = ((ESCallInterface) filter).call(new ESRunObject[] {val}, ci);
					// Kept entries are packed from slot 0; example: three entries with the filter
					// accepting the first and third fill slots 0 and 1 and leave count at 2.
					if (fileObject.toBoolean(result)) {
						array[count] = val;
						count++;
					}
				} else {
					array[count] = val;
					count++;
				}
			}
		}
		
		// Passing count rather than array.length makes the script array hold only the kept
		// entries.
		return new ArrayObject(ci.getPrototype("Array"), array, count, ci); //$NON-NLS-1$
	}
	
}
