package com.lanroto.xa.objectmodel.library;

import com.lanroto.es.ESHashtable;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.FrameInterface;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;

/**
 * Library objects are references to code loaded from
 * script library files, actually its a little more complex
 * than this, because a library is more than just a syntax tree
 * though that is one aspect, it has a local execution frame
 * which after creation is maintained ensuring that state is kept over
 * multiple executions.
 *
 * Properties are read from the frame created during the library
 * creation; functions are returned wrapped and bound to that frame.
 */
public class LibraryObject extends ESObject {
	/**
	 * The library name, this can be referenced in any
	 * method running in this context
	 */
	public final static String THIS = "library";
	/**
	 * Frame attribute with file name
	 * (this may be more than a file name)
	 */
	public final static String NAME = "name";

	//this should be used when executing local methods
	protected FrameInterface frame;
	//This joins the above frame via a previous link
	// to some frame
	protected FrameWrapper frameWrapper;
	/**
	 * Empty until the constructor copies the descriptor's source name.
	 */
	protected String sourceName = "";

	/**
	 * Constructor for the LibraryObject object
	 *
	 * @param libFD    the library fragment descriptor
	 * @param uri      Uri path to file
	 * @param context  the script context
	 */
	public LibraryObject(FragmentDescriptor libFD, String uri, ContextInterface context) {
		super(context);
		// The frame comes from the descriptor; the uri is written into it under NAME on every
		// construction.
		this.frame = libFD.getFrame();
		this.frame.put(NAME, new ESObject(uri, context));
		this.frameWrapper = new FrameWrapper(this.frame);
		// Goes into the wrapper only, not into the library frame.
		this.frameWrapper.put(THIS, this);
		setEsPrototype(libFD.getPrototype());
		setEsClass(LibraryPrototype.ClassName);
		type = OBJECT;
		sourceName = libFD.getSourceName();
	}

	/**
	 * Need a props.get method for the library object
	 * since it has no props proper
	 */
	public ESRunObject get(String key) throws NoSuchFieldException {
		ESRunObject value = null;
		try {
			// The library frame is searched first; inherited properties are used only when the
			// frame has no such key. Stored ESProperty entries are unwrapped to their values.
			value = frame.get(key);
			if (value instanceof ESProperty) {
				value = ((ESProperty) value).getValue();
			}
			if (value instanceof ESCallInterface) {
				// A new wrapper is made on every read, so two reads of the same function give
				// different objects.
				return new FunctionWrapper(value, frameWrapper);
			}
			return value;
		}
		catch (NoSuchFieldException e) {
			return super.get(key);
		}
	}

	/**
	 * We're not using the inherited stuff
	 * so we just return null for all of these
	 *
	 * @return   The attributes value
	 */
	public ESRunObject getAttributes() {
		// Properties live in the library frame, so the inherited attribute and property tables are
		// unused and their setters ignore input.
		return null;
	}

	public ESHashtable getEsProperties() {
		return null;
	}

	/**
	 * Gets the librarySource attribute of the LibraryObject object
	 *
	 * @return   The librarySource value
	 */
	public String getLibrarySource() {
		return sourceName;
	}

	public void put(String key, ESRunObject val) {
		// A refused key is dropped without an error.
		if (!canPut(key)) {
			return;
		}
		try {
			// An existing ESProperty is updated in place so its holders see the new value; any
			// other entry, such as a function, is replaced by a new ESProperty.
			ESRunObject entry = frame.get(key);
			if (entry instanceof ESProperty) {
				((ESProperty) entry).setValue(val);
			} else {
				frame.put(key, new ESProperty(val));
			}
		}
		catch (NoSuchFieldException e) {
			frame.put(key, new ESProperty(val));
		}
	}

	public void setAttributes(ESRunObject r) {
	}

	public void setEsProperties(ESHashtable p) {
	}

	/**
	 * Gets the stringValue attribute of the LibraryObject object
	 *
	 * @return   The stringValue value
	 */
	public String stringValue() {
		// For example a source name "lib.es" gives "Library (lib.es)".
		return "Library (" + sourceName + ")";
	}
}
