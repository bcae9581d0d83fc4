/*
 * Runtime value type whose single operation hands the value to a visitor.
 */
package com.lanroto.es.compiler;

public interface ESRunObject {
	void accept(ESRunObjectVisitorInterface visitor);
}
