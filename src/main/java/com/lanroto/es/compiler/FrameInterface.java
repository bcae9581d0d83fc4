package com.lanroto.es.compiler;

import java.util.Enumeration;

public interface FrameInterface {
    void clear();

    boolean contains(String s);

    ESRunObject get(String s) throws NoSuchFieldException;

    String getName();

    FrameInterface getPrevious();

    Enumeration keys();

    void put(String s, ESRunObject so);

    Object remove(Object obj);

    void setName(String s);

    void setPrevious(FrameInterface FrameInterface);
}
