/*
 * Exception that pairs a LoadException with the path whose load failed;
 * ScriptAccessImpl.processRequest wraps load failures in it, passing its requestedFile as the
 * path.
 */
package com.lanroto.servlet.script;

import com.lanroto.resource.LoadException;
import com.lanroto.utils.FastNoStackException;

public class PageLoadException extends FastNoStackException {
    protected LoadException loadException;
    protected String realUri;

    /**
     * No message is handed to the superclass, so callers read the cause and path through the
     * getters.
     */
    public PageLoadException(LoadException loadException, String realUri) {
        setLoadException(loadException);
        setRealUri(realUri);
    }

    public LoadException getLoadException() {
        return loadException;
    }

    public String getRealUri() {
        return realUri;
    }

    public void setLoadException(LoadException loadException) {
        this.loadException = loadException;
    }

    public void setRealUri(String realUri) {
        this.realUri = realUri;
    }
}

// end of PageLoadException.java
