package com.lanroto.es.compiler;

public interface ExecutionControlInterface {
	void interrupt(SimpleNode simplenode, ContextInterface contextinterface);

	boolean interruptRequested();
}
