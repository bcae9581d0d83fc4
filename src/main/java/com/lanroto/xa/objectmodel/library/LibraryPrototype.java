package com.lanroto.xa.objectmodel.library;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESPrototype;
import com.lanroto.es.objectmodel.ESRoot;

/**
 * The literal prototype for a Library object
 */
public class LibraryPrototype extends ESPrototype {
	/**
	 *The constant ClassName
	 */
	public final static String ClassName = "Library";

	/**
	 * Constructor for the LibraryPrototype object
	 *
	 * @param context  the script context
	 */
	public LibraryPrototype(ContextInterface context) {
		// Library objects inherit from the Object prototype.
		super(ClassName, context.getPrototype("Object"), context);
	}

	protected void scriptFunctions() {
		/**
		 * string commont prototype "toString" relaces Object version
		 */
		putBuiltIn("toString", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject args[], ContextInterface context) {
				// Result for any this that is neither a library nor an ESRoot, including null.
				String ret = "[object Object]";
				if (esThis == null) {
					new ESObject(ret, context);
				}
				if (esThis instanceof LibraryObject) {
					// For example a source "lib.es" gives "[Library lib.es]".
					ret = "[Library " + ((LibraryObject) esThis).getLibrarySource() + "]";
				}
				else if (esThis instanceof ESRoot) {
					// Other roots report their own ES class, e.g. "[object Array]".
					ret = "[object " + ((ESRoot) esThis).getEsClass() + "]";
				}
				return new ESObject(ret, context);
			}
		});
	}
}
