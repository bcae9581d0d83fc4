package com.lanroto.xa.objectmodel.objectfile;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.es.objectmodel.ESRunObjectXMLVisitor;
import com.lanroto.es.objectmodel.XMLToESRunObject;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * ESObject file objects wrap a java file object to provide access to xadoc
 * code to open and read an object file,
 * it is a way of serialising simple data from ES in an XML file.
 *
 * This file object is constructed by a constructor which
 * keeps a cache of used instances.
 */
public class ObjectFileObject extends ESObjectFunctions {

	/**
	 *The constant ERROR
	 */
	public final static String ERROR = "error";

	/**
	 * If no path located for the update functions, then can provide this
	 */
	public final static String NO_FILE_NAME  = "No file name supplied";
	
	/**
	 * The file read at construction and the target of the "write" function.
	 */
	protected File javaFile;
	protected ObjectFileConstructor constructor;

	/**
	 * Constructor for the ObjectFileObject object
	 *
	 *@param  objFileClassPrototype  the prototype
	 *@param  javaFile               the file read from
	 *@param  constructor            the constructor holding the cache
	 *@param  context                the script context
	 */
	public ObjectFileObject(ESRunObject objFileClassPrototype, File javaFile, ObjectFileConstructor constructor, ContextInterface context) {
		super(ObjectFileConstructor.ClassName, objFileClassPrototype, context);
		this.javaFile = javaFile;
		this.constructor = constructor;
		// The object is filled from the file before it is cached or returned.
		read();
	}

	/**
	 * Fills this object from the file, read errors are ignored
	 */
	protected void read() {
		InputStreamReader in = null;
		// An IO failure, including a missing file, leaves the object as filled so far and sets no
		// error property.
		try {
			in = new FileReader(javaFile);
			XMLToESRunObject xte = new XMLToESRunObject(in, context);
			xte.fill(this);
		}
		catch (IOException reff) {
		}
		finally {
			try {
				// The reader is closed whether or not filling succeeded.
				if (in != null) in.close();
			}
			catch (IOException reff) {
			}
		}
	}

	protected void scriptFunctions() {
		/**
		 * copy this object to another file
		 */
		putBuiltIn("copyTo", new ESBuiltinFunctionObject(1) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				// Cleared first so the error property reflects only this call.
				ObjectFileObject.this.delete(ERROR);
				String objectFileName = "";
				if (args.length > 0 && args[0] != null) {
					objectFileName = ObjectFileObject.this.toString(args[0]);
				}
				// An empty target name sets the error property and returns without writing.
				if (objectFileName.length() == 0) {
					ObjectFileObject.this.put(ERROR, new ESObject(NO_FILE_NAME, context));
					return new ESObject(true, true, context);
				}
				objectFileName = UriPathResolver.ResolveUriPath(objectFileName, ((XAContextInterface) context).getScriptPath());
				objectFileName = ((XAContextInterface) context).getResourceAsRealPath(objectFileName);
				File file = new File(objectFileName);

				// A write failure shows only in this object's error property.
				write(file);

				// The copy is fetched through the shared cache, so later constructs of that path
				// can reuse it.
				return constructor.getObjectFile(objectFileName);
			}
		});

		/**
		 *  Allow importing of objects into this object
		 *
		 */
		putBuiltIn("merge", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				// Null arguments are skipped; each other argument must implement
				// ESObjectAccessInterface. Later arguments overwrite earlier values and existing
				// keys.
				for (int i = 0; i < args.length; i++) {
					ESRunObject toMerge = args[i];
					if (toMerge != null) {
						Enumeration keys = ((ESObjectAccessInterface) toMerge).fields();
						while (keys.hasMoreElements()) {
							String key = (String) keys.nextElement();
							try {
								ESRunObject val = ((ESObjectAccessInterface) toMerge).get(key);
								ObjectFileObject.this.put(key, val);
							}
							catch (NoSuchFieldException e) {
							}
						}
					}
				}
				return new ESObject(context);
			}
		});

		/**
		 *  Remove properties, given as dotted paths, from this object
		 *
		 */
		putBuiltIn("remove", new ESBuiltinFunctionObject(1) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				int count = 0;
				for (int i = 0; i < args.length; i++) {
					String propName = ObjectFileObject.this.toString(args[i]);
					StringTokenizer st = new StringTokenizer(propName, ".");
					int ct = st.countTokens();
					ESRunObject test = ObjectFileObject.this;
					boolean notFound = false;
					// For "a.b.c" this walks a then b; if a segment is missing, the path is
					// skipped without error.
					while (ct > 1 && notFound == false) {
						String parts = st.nextToken();
						try {
							test = ((ESObjectAccessInterface) test).get(parts);
							ct--;
						}
						catch (NoSuchFieldException nsfe) {
							notFound = true;
						}
					}
					if (notFound == false) {
						String parts = st.nextToken();
						// Checked first so that a missing final property is not counted.
						try {
							((ESObjectAccessInterface) test).get(parts);
							((ESObjectAccessInterface) test).delete(parts);
							count++;
						}
						catch (NoSuchFieldException nsfe) {
						}
					}
				}
				// Answers how many properties were removed.
				return new ESObject(count, context);
			}
		});

		/**
		 * Write this file object to the system using
		 * its existing name
		 */
		putBuiltIn("write", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				// Writes back to the file the object was read from.
				ObjectFileObject.this.delete(ERROR);
				return new ESObject(write(javaFile), context);
			}
		});
	}

	/**
	 * Write this file object to the system
	 *
	 *@param  objectFile  the file written to
	 *@return             true if written, otherwise the error property is set
	 */
	protected boolean write(File objectFile) {
		boolean written = false;
		try {
			// The XML is built in full first, so a serialising failure leaves the existing file
			// untouched.
			ESRunObjectXMLVisitor esrov = new ESRunObjectXMLVisitor(objectFile.getName());
			accept(esrov);
			String xml = esrov.getXML();
			OutputStreamWriter out = new FileWriter(objectFile);	// opened once the XML is made
			try {
				out.write(xml, 0, xml.length());
				out.flush();
			}
			finally {
				// Closed even when writing fails.
				out.close();
			}
			written = true;
		}
		catch (Exception e) {
			// Any failure is stored as the error property and false is returned instead of
			// throwing.
			put(ERROR, new ESObject(e.getMessage(), context));
		}
		return written;
	}
}
