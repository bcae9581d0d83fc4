package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.utils.international.Messages;

public class LoaderException extends java.lang.Exception {


    public LoaderException(String msg) {
        super(msg);
    }


    /**
     * Returns a string representation of this object; useful for testing
     * and debugging.
     *
     * @return  a string representation of this object.
     */
    public String toString() {
        // Prefixes the localized "message" text to the detail message. FragmentLoader.load builds
        // its messages from IOException.toString.
        return new Messages().getMessage(this, "toString", "message") + this.getMessage();
    }

}
