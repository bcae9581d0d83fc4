package com.lanroto.xa.objectmodel.fragment;

import java.util.Enumeration;

/**
 * Maintain a map of the source vs destination lines.
 * This is useful if the source file contains mixed HTML/JS content and 
 * is converted to a JS only reader. 
 */
public interface LineMapInterface {

    /**
     * Map the source to the destination line number.
     */
    public void mapLine(int sLine, int dLine);

    /**
     * Get the list of source lines that map to the destination line.
     */
    public Enumeration getSrcLines(int dLine);

    /**
     * Get the list of destination lines that map from the src line.
     */
    public Enumeration getDestLines(int sLine);
}
