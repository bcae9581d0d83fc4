package com.lanroto.es.compiler;

/**
 * The context a program runs in: its frames, its objects and its writer.
 * The parser only hands it on; the runtime declares what the interpreter uses.
 */
public interface ContextInterface {
}
