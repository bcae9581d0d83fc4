package com.lanroto.servlet.script;

/**
 * An exception to alert the system of a problem in the servlet
 * configuration file.
 */
public class ConcertoServletConfigurationException extends Exception {
    /**
     * Thrown when the servlet configuration file cannot be read or changed. This form carries no
     * message.
     */
    public ConcertoServletConfigurationException() {
        super();
    }
    
    
    /**
     * msg should say which setting or file change failed.
     */
    public ConcertoServletConfigurationException(String msg){
        super(msg);
    }
}
