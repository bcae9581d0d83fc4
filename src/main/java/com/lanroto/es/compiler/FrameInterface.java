/*
 * Contract for a named variable scope: name-to-value storage whose lookup throws when a name is
 * absent, plus a settable link to a previous frame.
 */
package com.lanroto.es.compiler;

import java.util.Enumeration;

public interface FrameInterface {
    void clear();

    boolean contains(String name);

    ESRunObject get(String name) throws NoSuchFieldException;

    String getName();

    FrameInterface getPrevious();

    Enumeration keys();

    void put(String name, ESRunObject value);

    Object remove(Object name);

    void setName(String name);

    void setPrevious(FrameInterface previous);
}
