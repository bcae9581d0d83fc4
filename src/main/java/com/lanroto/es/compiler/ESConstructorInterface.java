package com.lanroto.es.compiler;

/**
 * A function that can also make objects: <code>new f(args)</code>.
 */
public interface ESConstructorInterface extends ESCallInterface {
	ESRunObject construct(ESRunObject[] args, ContextInterface context);
}
