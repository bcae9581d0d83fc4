/*
 * Script constructor named File that turns a name argument into a FileObject bound to a real
 * filesystem path. The name is first resolved against the running script's path into a URI, which
 * the XA context then maps to a real path. The new FileObject keeps the java File, the URI and
 * this constructor, so its getParentFile and listFiles builtins can build related File objects
 * through the same path. Resolution failures do not throw but return a plain object whose error
 * property holds a message; a missing or empty name raises a runtime exception. Calling File as a
 * function does the same as using new.
 */
package com.lanroto.xa.objectmodel.file;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;

import java.io.File;

/**
 * Constructs a File Object
 */

public class FileConstructor extends ESConstructor {
	public static final int ConstructorLength = 1;
	public static final String ClassName = "File";
	public static final String ERROR = "error";
	public static final String NO_WRITE_ACCESS = "No write access for file: ";
	public static final String NO_FILE_NAME = "No file name supplied";
	public static final String FAILED_TO_RESOLVE_PATH = "Failed to resolve path";
	public static final String FAILED_TO_CREATE_REAL_FILE_FROM_PATH = "Failed to create real file from path";
	
	
	public FileConstructor(ContextInterface ci) {
		// The declared argument count is 1, and the prototype chain starts from the context's
		// Object prototype.
		super(ClassName, ConstructorLength, ci.getPrototype("Object"), ci); //$NON-NLS-1$ 
	}
	
	/* (non-Javadoc)
	 * @see com.lanroto.es.compiler.ESCallInterface#call(com.lanroto.es.compiler.ESRunObject[], com.lanroto.es.compiler.ContextInterface)
	 */
	public ESRunObject call(ESRunObject[] arg, ContextInterface ci) {
		// Plain calls are routed to construct, so File(x) and new File(x) give the same result.
		return construct(arg, ci);
	}

	
	/* (non-Javadoc)
	 * @see com.lanroto.es.compiler.ESRunObject#construct(com.lanroto.es.compiler.ESRunObject[], com.lanroto.es.compiler.ContextInterface)
	 */
	public ESRunObject construct(ESRunObject[] arg, ContextInterface ci) {
		// A missing or null first argument leaves name empty; example: File() or File(null) throws
		// "No file name supplied".
		String name = "";
		if (arg.length > 0 && arg[0] != null) {
			name = toString(arg[0]);
		}
		
		if (name.length() == 0) {
			throw ci.newRuntimeException(NO_FILE_NAME);
		}
		
		ESObject error = new ESObject(ci);
		// The cast requires an XAContextInterface context; any other context fails here with a
		// ClassCastException before any lookup is done.
		String uri = UriPathResolver.ResolveUriPath(name, ((XAContextInterface) ci).getScriptPath());
		if (uri == null) {
			// Failure is returned, not thrown; example: an unresolvable name "x" gives an object
			// whose error is "Failed to resolve path x".
			error.put(ERROR, new ESObject(FAILED_TO_RESOLVE_PATH + " " + name, ci));
			return error;
		}
		String realPath = ((XAContextInterface) ci).getResourceAsRealPath(uri);
		if (realPath == null) {
			error.put(ERROR, new ESObject(FAILED_TO_CREATE_REAL_FILE_FROM_PATH + " " + name, ci));
			return error;
		}
		
		File f = new File(realPath);
		if (f != null) {
			// The resolved URI, not the real path, is stored as uriFilename; listFiles appends
			// child names to it to construct child objects.
			return new FileObject(getEsPrototype(), f, uri, this, ci);	
		}
		error.put(ERROR, new ESObject(FAILED_TO_CREATE_REAL_FILE_FROM_PATH + " " + uri, ci));
		return error;
		
	}

	
	/* (non-Javadoc)
	 * @see com.lanroto.es.objectmodel.ESObjectFunctions#scriptFunctions()
	 */
	protected void scriptFunctions() {
		// Registered on the constructor rather than on each FileObject, so getRootPath needs no
		// file instance.
		putBuiltIn("getRootPath", new GetRootPathFunction(0)); //$NON-NLS-1$
	}
	
}
