package com.lanroto.xa.objectmodel.file;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.xa.ByteOutputInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements the File Object functionality
 */

public class FileObject extends ESObjectFunctions implements ByteOutputInterface {
	private static final String NO_FILE_ACCESS = "File not accessible: ";
	/**
	 * Null when made by the two-argument constructor; every builtin checks for that and returns a
	 * default instead.
	 */
	protected File javaFile;
	/**
	 * Used by getParentFile and listFiles to build related File objects; listFiles returns an
	 * empty array while this is null.
	 */
	protected FileConstructor constructor;
	/**
	 * URI path given at construction; listFiles appends '/' and each child name, e.g. "dir" and
	 * "a.txt" give "dir/a.txt".
	 */
	protected String uriFilename;
		
	/**
	 * @param parent parent <code>ESRunObject</code> to attach this object to
	 * @param ci XA context
	 */
	public FileObject(ESRunObject parent, ContextInterface ci) {
		super("File", parent, ci);
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param parent parent <code>ESRunObject</code> to attach this object to
	 * @param javaFile File-object to refer to
	 * @param uriFilename resolved URI path of the file
	 * @param c constructor used to create related File objects
	 * @param ci XA context
	 */
	public FileObject(ESRunObject parent, File javaFile, String uriFilename, FileConstructor c, ContextInterface ci) {
		super("File", parent, ci);
		this.javaFile = javaFile;
		this.constructor = c;
		this.uriFilename = uriFilename;
	}
	
	
	/* (non-Javadoc)
	 * @see com.lanroto.xa.ByteOutputInterface#byteLength()
	 */
	public long byteLength() {
		// Zero both for a file that does not exist and when there is no java file.
		if (javaFile != null) {
			return javaFile.length();
		}	
		return 0;
	}

	
	/* (non-Javadoc)
	 * @see com.lanroto.xa.ByteOutputInterface#getByteStream()
	 */
	public InputStream getByteStream() throws IOException {
		// The caller owns the returned stream and must close it.
		return (new FileInputStream(javaFile));
	}
	
	
	/**
	 * Gets the "file reference", as in //dirname/filename.xxx. 
	 *
	 * @param file to extract the "file reference" from
	 * @return <code>String</code> containing the "file reference"
	 */
	private String getFileReference(File file) {
		// Example: a canonical path C:\dir\a.txt becomes //C:/dir/a.txt; each separator turns into
		// '/', and the index skips the rest of a multi-character separator.
		try {
			String path = file.getCanonicalPath();
			StringBuffer buf = new StringBuffer("//");
			
			for (int i = 0; i < path.length(); i++) {
				if (path.substring(i, i + File.separator.length()).equals(File.separator)) {
					buf.append("/");
					i += File.separator.length() - 1;
				}
				else {
					buf.append(path.charAt(i));
				}
			}
			
			return (buf.toString());
		}			
		catch(IOException e) {
			// Canonicalizing can fail on I/O; an empty string then stands for no reference.
			return "";
		}
	}
	
	
	/**
	 * getJavaFile
	 * 
	 * @return <code>File</code> java File associated with the Object
	 */
	public File getJavaFile() {
		return (javaFile);
	}
	
	
	/* (non-Javadoc)
	 * @see com.lanroto.es.objectmodel.ESObjectFunctions#scriptFunctions()
	 */
	protected void scriptFunctions() {	
		// The number is each builtin's arity: only listFiles and setLastModified take an argument.
		putBuiltIn("canRead", new CanReadFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("canWrite", new CanWriteFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("del", new DelFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("exists", new ExistsFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("getJavaPath", new GetJavaPathFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("getName", new GetNameFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("getParent", new GetParentFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("getParentFile", new GetParentFileFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("getPath", new GetPathFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("isDirectory", new IsDirectoryFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("isFile", new IsFileFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("lastModified", new LastModifiedFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("length", new LengthFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("list", new ListFunction(this, 0)); //$NON-NLS-1$
		putBuiltIn("listFiles", new ListFilesFunction(this, 1)); //$NON-NLS-1$
		putBuiltIn("setLastModified", new SetLastModifiedFunction(this, 1)); //$NON-NLS-1$
		putBuiltIn("setReadOnly", new SetReadOnlyFunction(this, 0)); //$NON-NLS-1$
	}

}
