/*
 * Factory method that returns a FrameInterface.
 */
package com.lanroto.es.compiler;

public interface FrameInterfaceConstructorInterface {
    public FrameInterface createFrame();
}
