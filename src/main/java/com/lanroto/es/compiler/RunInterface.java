package com.lanroto.es.compiler;

/**
 * A program, or a part of one, that can be run in a context.
 */
public interface RunInterface {
	ESRunObject run(ContextInterface context);
}
