/*
 * Lets a running program be asked whether to stop and be interrupted at a given node within a
 * context.
 */
package com.lanroto.es.compiler;

public interface ExecutionControlInterface {
	void interrupt(SimpleNode node, ContextInterface context);

	boolean interruptRequested();
}
