package com.lanroto.xa.objectmodel.library;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESConstructor;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;
import com.lanroto.xa.objectmodel.fragment.FragmentLoaderStrategyInterface;

/**
 * This constructor is used by XA scripts to get a reference to execute routines
 * in a runtime library file.
 * <p>
 * Predefined methods for inspecting the Library prototype are also provided.
 * <p>
 * Throws exception if no library is passed
 * <i>May</i> run initializing ES code
 */
public class LibraryConstructor extends ESConstructor {
	/**
	 *The constant ConstructorLength
	 */
	public final static int ConstructorLength = 1;
	/**
	 *The constant ClassName
	 */
	public final static String ClassName = "Library";
	/**
	 * What to display if no library is referenced
	 */
	public final static String NO_FILE_NAME = "No library name supplied";

	/**
	 * Basic constructor
	 * Context is set the ES object class name is set
	 * and there is only one parameter
	 *
	 * @param context  the script context
	 */
	public LibraryConstructor(ContextInterface context) {
		// Uses the prototype registered in the context under "Library".
		super(ClassName, ConstructorLength, context.getPrototype(ClassName), context);
	}

	/**
	 * Delegated to call construct
	 */
	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		// Calling Library(...) without new behaves the same as new Library(...).
		return construct(args, context);
	}

	/**
	 * Creates a LibraryObject from an Uri to a script library
	 *
	 * @param args     The library url
	 * @param context  the script context
	 * @return         the library object
	 */
	public ESRunObject construct(ESRunObject args[], ContextInterface context) {
		String uri = null;
		// A missing or null first argument leaves uri null and raises NO_FILE_NAME.
		if (args.length > 0 && args[0] != null) {
			uri = toString(args[0]);
		}
		if (uri == null) {
			throw context.newRuntimeException(NO_FILE_NAME);
		}
		FragmentDescriptor fd = getFD(uri, context);
		// The object writes the uri under "name" in the library frame and binds "library" before
		// init runs, so init can use both.
		LibraryObject libObject = new LibraryObject(fd, uri, context);
		if (fd.hasConstructor()) {
			try {
				// Fetched through the library object, so init comes back wrapped and runs with the
				// library frame linked; it gets no arguments, and its result is discarded. A
				// library without init is accepted.
				ESRunObject constr = libObject.get("init");
				if (constr instanceof ESCallInterface) {
					((ESCallInterface) constr).call(new ESRunObject[0], context);
				}
			}
			catch (NoSuchFieldException nsfe) {
			}
		}
		return libObject;
	}

	/**
	 * Get the library file reference from the Uri
	 *
	 * @param uri      the library uri
	 * @param context  the script context
	 * @return         the fragment descriptor of the library
	 */
	protected FragmentDescriptor getFD(String uri, ContextInterface context) {
		FragmentDescriptor fd = null;
		try {
			// Requires an XAContextInterface. Any exception while resolving or loading becomes a
			// script runtime exception carrying the exception text.
			String file = UriPathResolver.ResolveUriPath(uri, ((XAContextInterface) context).getScriptPath());
			fd = ((XAContextInterface) context).getFragmentFactory().getFragmentDescriptor(file, new NameFinder(uri));
			// Marks the loaded fragment as a library.
			fd.setType(FragmentDescriptor.LIBRARY_TYPE);
		}
		catch (SecurityException se) {
			throw context.newRuntimeException(se.toString());
		}
		catch (java.lang.Exception e) {
			throw context.newRuntimeException(e.toString());
		}
		return fd;
	}

	/**
	 * Sets up predefined script methods
	 */
	protected void scriptFunctions() {
		/**
		 * Get library "prototype" of a library file
		 */
		putBuiltIn("getPrototype", new ESBuiltinFunctionObject(3) {
			// Same argument rule as construct; answers the prototype held by the descriptor.
			public ESRunObject call(ESRunObject args[], ContextInterface context) {
				String uri = null;
				if (args.length > 0 && args[0] != null) {
					uri = LibraryConstructor.this.toString(args[0]);
				}
				if (uri == null) {
					throw context.newRuntimeException(NO_FILE_NAME);
				}
				return getFD(uri, context).getPrototype();
			}
		});

		/**
		 * Set library "prototype" of a library file
		 */
		putBuiltIn("setPrototype", new ESBuiltinFunctionObject(3) {
			public ESRunObject call(ESRunObject args[], ContextInterface context) {
				String uri = null;
				if (args.length > 0 && args[0] != null) {
					uri = LibraryConstructor.this.toString(args[0]);
				}
				if (uri == null) {
					throw context.newRuntimeException(NO_FILE_NAME);
				}
				// The descriptor is loaded even when no prototype is supplied.
				FragmentDescriptor fd = getFD(uri, context);
				ESRunObject prot = null;
				// A missing or null second argument leaves the prototype unchanged and answers an
				// ESObject made from false; otherwise the prototype is replaced and true is
				// returned.
				if (args.length > 1 && args[1] != null) {
					prot = args[1];
				}
				if (prot == null) {
					return new ESObject(false, context);
				}
				else {
					fd.setPrototype(prot);
					return context.newBooleanPrimitive(true);
				}
			}
		});
	}

	/**
	 * Used to return the constructor of a library
	 * with the known name "init"
	 */
	class NameFinder implements FragmentLoaderStrategyInterface {
		/**
		 * Constructor for the NameFinder object
		 *
		 * @param libraryName  the library name
		 */
		public NameFinder(String libraryName) {
		}

		/**
		 * Fixed to "init", the name construct looks up; the library name argument is not used.
		 */
		public String getFragmentConstructorName() {
			return "init";
		}
	}
}
