package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESConstructor;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;

/**
 * Script constructor for Fragment objects. The first argument names the fragment file, and the
 * rest go to the fragment's own constructor function.
 */
public class FragmentConstructor extends ESConstructor {
	public static final int ConstructorLength = 1;
	public static final String ClassName = "Fragment";

	public static final String THIS = "this";
	public static final String LOCAL = "LocalFrame";
	public static final String NO_FILE_NAME = "No fragment name supplied";

	/**
	 * Creates a new instance of the FragmentConstructor class.
	 * 
	 * @param context Current context.
	 */
	public FragmentConstructor(ContextInterface context) {
		super(ClassName, ConstructorLength,
		      context.getPrototype(ClassName), context);
	}

	/**
	 * Invokes the constructor.
	 * Simply calls construct.
	 * 
	 * @param args Array of function arguments.
	 * @param context Current context.
	 * @return The new fragment object.
	 */
	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		return construct(args, context);
	}

	/**
	 * Constructs the object.
	 * 
	 * @param args Array of function arguments; the first is the fragment name, the rest go to the fragment's constructor.
	 * @param context Current context.
	 * @return The new fragment object.
	 * @throws RuntimeException Thrown when fragment does not parse.
	 */
	public ESRunObject construct(ESRunObject[] args, ContextInterface context) {
		String filename = null;

		//--Is there a filename
		if ((args.length > 0) && (args[0] != null)) {
			filename = toString(args[0]);
		}

		//--Throw error if there isn't a filename
		if (filename == null) {
			// A missing or null first argument ends here as a script runtime error.
			throw context.newRuntimeException(NO_FILE_NAME);
		}

		//--Get the fragment descriptor
		FragmentDescriptor fd = getFD(filename, context);

		//--Create a new instance of the fragment object from the fragment descriptor
		FragmentObject fo = new FragmentObject(fd, context);

		//--Call the constructor if there is one
		if (fd.hasConstructor()) {
			// args has at least one element here, so the length is never negative. Example:
			// Fragment("a.js", x, y) passes [x, y].
			ESRunObject[] constructorArgs = new ESRunObject[args.length - 1];
			System.arraycopy(args, 1, constructorArgs, 0,
			                 constructorArgs.length);

			ESRunObject constructor = fd.getConstructorFunction();

			//--Is the constructor callable
			if (constructor instanceof ESCallInterface) {
				// Two scopes are pushed: the fragment's frame, then one for "this", so put binds
				// "this" in the innermost scope.
				context.link(fd.getFrame());
				context.link(THIS);
				try {
					context.put(THIS, fo);
					((ESCallInterface) constructor).call(constructorArgs, context);
				} finally {
					// Both scopes are popped even when the constructor throws, keeping the context
					// stack balanced.
					context.unlink();
					context.unlink();
				}
			}
		}

		return fo;
	}

	/**
	 * Gets a fragment descriptor.
	 * 
	 * @param   filename File name of the fragment.
	 * @param   context Current context.
	 * @return  FragmentDescriptor A fragment descriptor.
	 * @throws  RuntimeException Thrown when not parseable or security violation.
	 */
	public FragmentDescriptor getFD(String filename, ContextInterface context) {
		FragmentDescriptor fd             = null;

		try {
			// Relative names are resolved against the running script's path, so the cache key is
			// the resolved path, not the name as written.
			String fullFragPath = UriPathResolver.ResolveUriPath(filename, ((XAContextInterface)context).getScriptPath());

			//--Lookup the fragment
			fd =
				((XAContextInterface) context).getFragmentFactory().getFragmentDescriptor(
				    fullFragPath, new NameFinder(fullFragPath));
			context.addResourceUser(fd);
		} catch (SecurityException e) {
			throw context.newRuntimeException(e.toString());
		} catch (Exception e) {
			// Only LoaderException gets the fragment name in its message. Every other failure,
			// including a context that is not an XAContextInterface, is reported by its toString.
			if (e instanceof LoaderException) {
				throw context.newRuntimeException(" Parse error in Fragment " + filename +
				                                  " - " + e.getMessage());
			} else {
				throw context.newRuntimeException(e.toString());
			}
		}

		return fd;
	}

	/**
	 * Initializes the built in functions.
	 */
	protected void scriptFunctions() {
		//----------------------------------------------------------------------------------------------------
		putBuiltIn("getPrototype", new ESBuiltinFunctionObject(3) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				String filename = null;

				if ((args.length > 0) && (args[0] != null)) {
					filename = FragmentConstructor.this.toString(args[0]);
				}

				if (filename == null) {
					throw context.newRuntimeException(NO_FILE_NAME);
				}

				return getFD(filename, context).getPrototype();
			}
		});

		//----------------------------------------------------------------------------------------------------
		putBuiltIn("setPrototype", new ESBuiltinFunctionObject(3) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				String filename = null;

				if ((args.length > 0) && (args[0] != null)) {
					filename = FragmentConstructor.this.toString(args[0]);
				}

				if (filename == null) {
					throw context.newRuntimeException(NO_FILE_NAME);
				}

				FragmentDescriptor fd = getFD(filename, context);

				// Three arguments set one property on the prototype; any other count replaces the
				// whole prototype with the second argument.
				if (args.length == 3) {
					String propertyName = null;

					if ((args.length > 1) && (args[1] != null)) {
						propertyName = FragmentConstructor.this.toString(args[1]);
					}

					if (propertyName == null) {
						// Returns a false-valued object rather than throwing when the property
						// name is missing.
						return new ESObject(false, context);
					}

					// A missing or null value stores a new empty object.
					ESRunObject propertyValue = new ESObject(context);

					if ((args.length > 2) && (args[2] != null)) {
						propertyValue = args[2];
					}

					((ESObjectAccessInterface) fd.getPrototype()).put(
					    propertyName, propertyValue);

					return context.newBooleanPrimitive(true);
				} else {
					ESRunObject prototype = null;

					if ((args.length > 1) && (args[1] != null)) {
						prototype = args[1];
					}

					if (prototype == null) {
						return new ESObject(false, context);
					}

					// Prototypes are kept per thread, so the new prototype is seen only by the
					// current thread.
					fd.setPrototype(prototype);

					return context.newBooleanPrimitive(true);
				}
			}
		});

		//----------------------------------------------------------------------------------------------------
		putBuiltIn("setPrototypeProperty", new ESBuiltinFunctionObject(3) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				String filename = null;

				if ((args.length > 0) && (args[0] != null)) {
					filename = FragmentConstructor.this.toString(args[0]);
				}

				if (filename == null) {
					throw context.newRuntimeException(NO_FILE_NAME);
				}

				FragmentDescriptor       fd        = getFD(filename, context);
				ESRunObject             prototype = fd.getPrototype();
				String                  propertyName = null;

				if ((args.length > 1) && (args[1] != null)) {
					propertyName = FragmentConstructor.this.toString(args[1]);
				}

				if (propertyName == null) {
					return new ESObject(false, context);
				}

				ESRunObject propertyValue = new ESObject(context);

				if ((args.length > 2) && (args[2] != null)) {
					propertyValue = args[2];
				}

				((ESObjectAccessInterface) prototype).put(propertyName, propertyValue);

				return new ESObject(true, context);
			}
		});
	}

	class NameFinder implements FragmentLoaderStrategyInterface {
		private String fragName;
		
		public NameFinder( String fragName ){
			this.fragName = fragName;
		}
		
		/**
		 * Derives the constructor name from the last path segment without its extension:
		 * "lib/ui/Widget.js" gives "Widget". A leading dot is kept, so ".frag" stays ".frag", and
		 * only "/" counts as a separator.
		 */
		public String getFragmentConstructorName() {

			String classReturn = fragName;
			int lastSlash = fragName.lastIndexOf("/");
			
			if (lastSlash > -1) {
				classReturn = fragName.substring(lastSlash + 1);
			}
			
			int dotIndex = classReturn.lastIndexOf('.');
			if (dotIndex > 0) {
				classReturn = classReturn.substring(0, dotIndex);
			}			//end if
			
			return classReturn;
		}
	}
}
