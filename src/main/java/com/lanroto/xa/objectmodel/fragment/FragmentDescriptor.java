package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.Frame;
import com.lanroto.es.compiler.FrameInterface;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.visitor.ResourceHogVisitableInterface;
import com.lanroto.visitor.ResourceHogVisitorInterface;
import com.lanroto.xa.objectmodel.library.LibraryPrototype;

import java.util.Hashtable;

/**
 * Fragment descriptor class. Stores information about a fragment.
 */
public class FragmentDescriptor implements ResourceFreeInterface,
                                          ResourceHogVisitableInterface {
	/**
	 * Execute keyword.
	 */
	public static final String EXECUTE = "execute";

	/**
	 * Type of fragment.
	 */
	public static final int FRAGMENT_TYPE = 0;

	/**
	 * Type of library.
	 */
	public static final int LIBRARY_TYPE = 1;

	/**
	 * Current context.
	 */
	protected ContextInterface context;

	/**
	 * Name of source file.
	 */
	protected String sourceName;

	/**
	 * Frame.
	 */
	protected Frame frame;

	/**
	 * Program.
	 */
	protected ASTProgram program;

	/**
	 * Execute function.
	 */
	protected ESRunObject executeFunction;

	/**
	 * Name of constructor function.
	 */
	protected String constructorName;

	/**
	 * The type of fragment.
	 */
	protected int type = FRAGMENT_TYPE;

	/**
	 * Indicates whether the constructor has been called yet.
	 */
	protected boolean haveCalledConstructor = false;

	/**
	 * Prototypes, one per thread.
	 */
	protected Hashtable prototypes = new Hashtable();

	/**
	 * Creates a new instance of the FragmentDescriptor class.
	 * 
	 * @param sourceName Name of the source file.
	 * @param program Program for the descriptor.
	 * @param strategy The fragment loader strategy.
	 * @param context Current context.
	 */
	public FragmentDescriptor(String sourceName, ASTProgram program,
	                          FragmentLoaderStrategyInterface strategy,
	                          ContextInterface context) {
		this.sourceName = sourceName;
		this.program = program;
		this.context = context;
		// The constructor name must be set first, because the frame is named after it.
		setConstructorName(strategy.getFragmentConstructorName());

		//--New fragment frame
		frame = createFragmentFrame(getConstructorName());

		//--Add function nodes to the frame
		program.addFunctionNodes(frame, context);
		// Execute holds the program itself, so each call reruns the whole program body.
		executeFunction = new Execute(this, 0, program);
	}

	/**
	 * Accept method for <code>ResourceHogVisitorInterface</code>.
	 * 
	 * @param visitor The visitor of this node.
	 * @return String A string.
	 */
	public String accept(ResourceHogVisitorInterface visitor) {
		return visitor.visit(this);
	}

	/**
	 * Creates the frame for the fragment.
	 * 
	 * @param frameName Name of the frame.
	 * @return Frame A new frame of the descriptor.
	 */
	public Frame createFragmentFrame(String frameName) {
		return new Frame(frameName);
	}

	/**
	 * Frees the resources of the descriptor.
	 */
	public void freeResources() {
		// Drops only the calling thread's prototype; the next getPrototype on this thread builds a
		// fresh one.
		prototypes.remove(Thread.currentThread());
	}

	/**
	 * Gets the constructor function.
	 * 
	 * @return ESRunObject The constructor function.
	 */
	public ESRunObject getConstructorFunction() {
		try {
			return frame.get(constructorName);
		} catch (NoSuchFieldException e) {
			// A missing constructor yields a new empty object instead of an exception.
			return new ESObject(context);
		}
	}

	/**
	 * Gets the name of the constructor.
	 * 
	 * @return String The name of the constructor.
	 */
	public String getConstructorName() {
		return constructorName;
	}

	/**
	 * Gets the execute function.
	 * 
	 * @return ESRunObject The execute function.
	 */
	public ESRunObject getExecuteFunction() {
		return executeFunction;
	}

	/**
	 * Gets the frame of the descriptor.
	 * 
	 * @return FrameInterface A frame.
	 */
	public FrameInterface getFrame() {
		// A library hands out its one frame to every caller. A fragment gets a new Frame object
		// per call over the same storage.
		if (type == LIBRARY_TYPE) {
			//--Return a frame
			return frame;
		}

		//--Return a new frame sharing the storage and name
		return new Frame(frame.getStorage(), frame.getName());
	}

	/**
	 * Gets the program of the descriptor.
	 * 
	 * @return ASTProgram A program.
	 */
	public ASTProgram getProgram() {
		return program;
	}

	/**
	 * Gets the prototype object of the descriptor.
	 * 
	 * @return ESRunObject A prototype object.
	 */
	public ESRunObject getPrototype() {
		// Prototypes are keyed by Thread, so each thread gets its own. Whether it is a library or
		// fragment prototype depends on the type when it is first created for that thread.
		ESRunObject prototype = (ESRunObject) prototypes.get(
		                            Thread.currentThread());

		//--Is the prototype null
		if (prototype == null) {
			//--Is this a library type
			if (type == LIBRARY_TYPE) {
				prototype = new LibraryPrototype(context);
			} else {
				prototype = new FragmentPrototype(context);
			}

			prototypes.put(Thread.currentThread(), prototype);
		}

		return prototype;
	}

	/**
	 * Gets the source name.
	 * 
	 * @return String A source name.
	 */
	public String getSourceName() {
		return sourceName;
	}

	/**
	 * Indicates that the fragment has a constructor.
	 * 
	 * @return boolean True if there is.
	 */
	public synchronized boolean hasConstructor() {
		// Synchronized so that, for a library, only the first caller gets true. The flag is set
		// here, before the caller runs the constructor.
		try {
			frame.get(constructorName);
		} catch (NoSuchFieldException e) {
			return false;  //constructor not found
		}

		if (type == LIBRARY_TYPE) {
			//--Is a constructor called
			if (haveCalledConstructor) {
				return false;
			}

			//--Mark the constructor as called
			haveCalledConstructor = true;

			return true;
		}

		return true;
	}

	/**
	 * Sets the constructor function name.
	 * 
	 * @param constructorName Constructor function name.
	 */
	public void setConstructorName(String constructorName) {
		this.constructorName = constructorName;
	}

	/**
	 * Sets the prototype object of the fragment descriptor. 
	 * 
	 * @param prototype A prototype object.
	 */
	public void setPrototype(ESRunObject prototype) {
		prototypes.put(Thread.currentThread(), prototype);
	}

	/**
	 * Sets the type of the fragment descriptor. 
	 * 
	 * @param type Type of fragment descriptor.
	 */
	public void setType(int type) {
		// Set the type before first use. Frames and prototypes already handed out keep the
		// behaviour of the old type.
		this.type = type;
	}

	static class Execute extends ESBuiltinFunctionObject {
		private final FragmentDescriptor descriptor;
		protected ASTProgram program;

		public Execute(FragmentDescriptor descriptor, int length, ASTProgram program) {
			super (length);
			this.descriptor = descriptor;
			this.program = program;
		}

		public ESRunObject call(ESRunObject[] args, ContextInterface context) {
			//--Run the program body in its own scope
			context.link(EXECUTE);
			try {
				program.runChildren(context);
			} finally {
				context.unlink();
			}

			return new ESObject(context);
		}
	}
}
