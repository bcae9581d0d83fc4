/*
 * Exception built on FastNoStackException that carries only a message, thrown for disallowed path
 * extensions.
 */
package com.lanroto.servlet.script;

import com.lanroto.utils.FastNoStackException;

public class IlegalFileTypeException extends FastNoStackException {
    public IlegalFileTypeException(String message) {
        super(message);
    }
}

// end of IlegalFileTypeException.java
