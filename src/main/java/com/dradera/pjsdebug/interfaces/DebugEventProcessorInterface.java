package com.dradera.pjsdebug.interfaces;

/**
 * The receiver (the debug session) of the commands that a DebugMessageProcessor
 * reads from a debugger client.
 */
public interface DebugEventProcessorInterface {
}
