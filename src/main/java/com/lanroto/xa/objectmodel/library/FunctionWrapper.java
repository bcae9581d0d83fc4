package com.lanroto.xa.objectmodel.library;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESConstructorInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ESRunObjectVisitorInterface;
import com.lanroto.es.compiler.FrameInterface;

/**
 * A wrapped function needs to execute in the wrapped frame
 */
public class FunctionWrapper implements ESCallInterface, ESConstructorInterface {
	protected ESRunObject wrappedFunction;
	protected FrameInterface frame;

	/**
	 * Constructor for the FunctionWrapper object
	 *
	 * @param wrappedFunction  the function to run
	 * @param frame            the frame it runs in
	 */
	public FunctionWrapper(ESRunObject wrappedFunction, FrameInterface frame) {
		this.wrappedFunction = wrappedFunction;
		this.frame = frame;
	}

	public void accept(ESRunObjectVisitorInterface visitor) {
	}

	/**
	 * Calls the wrapped function with the frame linked in
	 */
	public ESRunObject call(ESRunObject args[], ContextInterface context) {
		// The library frame is linked for the call and unlinked in finally, so the context's frame
		// chain is restored even when the call throws.
		context.link(frame);
		try {
			// The wrapped value must be callable; LibraryObject only wraps values that implement
			// ESCallInterface.
			return ((ESCallInterface) wrappedFunction).call(args, context);
		} finally {
			context.unlink();
		}
	}

	public ESRunObject construct(ESRunObject args[], ContextInterface context) {
		// Unlike call, construct does not link the library frame.
		return ((ESConstructorInterface) wrappedFunction).construct(args, context);
	}

	/**
	 * Gets the referencedName attribute of the FunctionWrapper object
	 *
	 * @return   The referencedName value
	 */
	public String getReferencedName() {
		return new String();
	}

	public String stringValue() {
		// Gives the wrapped function's referenced name, or an empty string when it is not
		// callable.
		if (wrappedFunction instanceof ESCallInterface) {
			return ((ESCallInterface) wrappedFunction).getReferencedName();
		}
		return new String();
	}
}
