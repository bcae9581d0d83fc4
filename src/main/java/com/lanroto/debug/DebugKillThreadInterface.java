package com.lanroto.debug;

/**
 * Lets a debug thread be stopped from outside.
 */
public interface DebugKillThreadInterface {
/**
 * Kill the thread
 */
void kill();
}
