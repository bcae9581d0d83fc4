package com.lanroto.es.compiler;

/**
 * A script value that wraps a Java object.
 */
public interface JavaWrapperInterface {
	Object getObject();
}
