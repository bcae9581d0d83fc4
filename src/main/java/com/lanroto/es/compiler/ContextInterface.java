package com.lanroto.es.compiler;

/**
 * The context a program runs in: its frames, its objects and its writer.
 */
public interface ContextInterface extends ESRunObjectConstructionInterface {
	/**
	 * Registers an object whose resources are freed when the context is reset.
	 */
	void addResourceUser(ResourceFreeInterface user);

	/**
	 * Looks a name up in the frames, from the current one outwards, then in the globals.
	 * @throws NoSuchFieldException if no frame holds the name
	 */
	ESRunObject get(String name) throws NoSuchFieldException;

	BasicWriterInterface getWriter();

	/**
	 * Makes the frame the current one; the frame before it becomes its previous.
	 */
	void link(FrameInterface frame);

	/**
	 * Makes a new, empty frame of that name the current one.
	 */
	void link(String frameName);

	/**
	 * Puts a value in the current frame.
	 */
	void put(String name, ESRunObject value);

	void removeResourceUser(ResourceFreeInterface user);

	void setWriter(BasicWriterInterface writer);

	/**
	 * Drops the current frame; its previous becomes the current one.
	 */
	void unlink();
}
