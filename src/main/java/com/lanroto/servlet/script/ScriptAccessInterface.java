/*
 * Contract for handling one script request: processRequest resolves the script and fills the
 * context, execute runs it, and processResponse writes headers and flushes output.
 */
package com.lanroto.servlet.script;

import com.lanroto.resource.NotFoundException;
import com.lanroto.xa.RedirectException;
import com.lanroto.xa.XAContext;

import java.io.IOException;
import java.util.TimerTask;

import javax.servlet.http.HttpServletResponse;

public interface ScriptAccessInterface {

    /**
     * The returned task calls interruptExecution when it fires, so a Timer can stop a long-running
     * script.
     */
    public TimerTask createWatchdog();

    public void execute(XAContext context)
            throws ExecutionException, RedirectException;

    public XAContext getContext();

    public String getRequestedFile();

    public void interruptExecution();

    public void processRequest(ScriptRequestInterface request,
                               XAContext context, HttpServletResponse response)
            throws NotFoundException, PageLoadException,
            IlegalFileTypeException;

    public void processResponse(XAContext context,
                                HttpServletResponse response, boolean flush)
            throws IOException;
}

// end of ScriptAccessInterface.java
