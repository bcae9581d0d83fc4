package com.lanroto.visitor;

/**
 * A resource user that can be described by a resource hog visitor.
 */
public interface ResourceHogVisitableInterface {

	/**
	 * Lets the visitor describe this object
	 *
	 * @param visitor the visitor
	 * @return what the visitor makes of this object
	 */
	public String accept(ResourceHogVisitorInterface visitor);
}
