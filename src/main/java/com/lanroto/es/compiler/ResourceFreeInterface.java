package com.lanroto.es.compiler;

/**
 * An object that holds resources (connections, files, threads) which the
 * context frees when the script ends or is aborted.
 */
public interface ResourceFreeInterface {
	void freeResources();
}
