/*
 * Callback that receives a runtime value passed to it through ESRunObject.accept.
 */
package com.lanroto.es.compiler;

public interface ESRunObjectVisitorInterface {
	void visitESRunObject(ESRunObject eo);
}
