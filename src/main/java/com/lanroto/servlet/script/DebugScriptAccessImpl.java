package com.lanroto.servlet.script;

import com.dradera.pjsdebug.interfaces.PageWatcherInterface;
import com.dradera.pjsdebug.server.ClientStatusMessageInterface;
import com.dradera.pjsdebug.server.ExecutionCompleteState;
import com.lanroto.cache.script.RunInterfaceSourceInterface;
import com.lanroto.debug.ConcertoDebugProcess;
import com.lanroto.debug.ConcertoDebugProcessNotificationInterface;
import com.lanroto.debug.DebugFragContext;
import com.lanroto.debug.DebugRunImpl;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.NotFoundException;
import com.lanroto.xa.RedirectException;
import com.lanroto.xa.XAContext;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.io.IOException;
import java.util.Hashtable;
import java.util.TimerTask;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

public class DebugScriptAccessImpl extends ScriptAccessImpl {
    /**
     * Set at the start of processRequest, so it holds the most recent request handled by this
     * object.
     */
    protected ScriptRequestInterface request = null;
    protected PageWatcherInterface pageWatcher;
    protected String encoding;
    protected ConcertoDebugProcess debugProcess;
    /**
     * Keyed by the Thread object, not the thread name. Shared with the caller that passes it in.
     */
    protected Hashtable debugProcessList;


    /**
     * Create a ScriptAccessInterface object.
     *
     * @param pageWatcher the object that controls a debug process
     * @param contextProvider
     * @param cache   the interface used to get script source for the cache
     * @param documentRoot the document root
     * @param encoding the output encoding to be used
     * @param useBrowserLanguage if true the page of the browser's language is looked for first
     * @param defaultDocumentList  the array with the default document names
     * @param scriptFileTypes the extensions for the script documents
     * @param encodings the encodings by locale, or null
     * @param servletContext the servlet context capabilities
     * @param scriptServletObject the servlet object of the scripts
     * @param encResIntf the encodings resource
     */
    public DebugScriptAccessImpl(PageWatcherInterface pageWatcher,
                                 ContextProviderInterface contextProvider,
                                 RunInterfaceSourceInterface cache,
                                 String documentRoot,
                                 String encoding,
                                 boolean useBrowserLanguage,
                                 String[] defaultDocumentList,
                                 String[] scriptFileTypes,
                                 Hashtable encodings,
                                 ServletContext servletContext,
                                 ESRunObject scriptServletObject,
								 EncodingsResourceInterface encResIntf,
                                 Hashtable debugProcessList,
                                 boolean includeCharset) {
        // The base class receives the same encoding. setEncoding then stores it in this class's
        // own field, which getEncoding reads.
        super(contextProvider, cache, documentRoot, encoding, useBrowserLanguage,
                defaultDocumentList, scriptFileTypes, encodings, servletContext,
                scriptServletObject, encResIntf, includeCharset);

        setEncoding(encoding);
		setPageWatcher(pageWatcher);
        setDebugProcessList(debugProcessList);
	}


    /**
     * Creates the watchdog task for a debug session; the task performs no work.
     */
    public TimerTask createWatchdog() {
        // The returned task's run() does nothing, so a debug session is never acted on by the
        // watchdog.
        return new DebugScriptAccessInterfaceTimerTask(this);
    }


	/**
	 * Execute the script with notification.
	 *
     * @param context the process context object
     * @throws ExecutionException the execution was aborted
	 */
	public void execute(XAContext context)
    throws ExecutionException, RedirectException {
        // Requires a successful processRequest first, because that is what sets debugProcess.
        try {
            getDebugProcess().doYourDebugThing(getEncoding());
        } finally {
            // The project is unlocked even if the debug run throws or redirects.
            unlockProject(context);
        }
	}


    /**
     * @return the debug process object that controls this debug session
     */
    public ConcertoDebugProcess getDebugProcess() {
        return debugProcess;
    }


    /**
     * @return the debug process list
     */
    public Hashtable getDebugProcessList() {
        return debugProcessList;
    }


	/**
	 * Returns the character encoding that this processor should use for
	 * character conversion.
	 *
	 * @return the character encoding that this processor should use for
	 * character conversion.
	 */
	public String getEncoding(){
		return encoding;
	}


	/**
	 * Gets the page watcher for this Concerto session.
     *
	 * @return the page watcher
	 */
	public PageWatcherInterface getPageWatcher() {
		return pageWatcher;
	}


    /**
     * Gets the request object for this servlet.
     *
     * @return the request object
     */
    public ScriptRequestInterface getRequest() {
        return request;
    }


    /**
     * Returns null unless the loaded program is a DebugRunImpl.
     */
    protected LineMapInterface getSourceMap(){
        LineMapInterface lmi = null;
        if(prog instanceof DebugRunImpl){
            lmi = ((DebugRunImpl)prog).getSourceMap();
        }

        return lmi;
    }


    /**
     * For this object there is special preperation for doing page by page
     * debugging.
     *
     * @param sri interface to the requests environment
     * @param context the process context object
     * @param response used to respond to a HTTP request
     * @exception NotFoundException if the file to be executed was not found.
     * @exception PageLoadException if the file to be executed couldn't be loaded.
     */
    public void processRequest(ScriptRequestInterface sri, XAContext context,
			HttpServletResponse response)
	throws NotFoundException, PageLoadException, IlegalFileTypeException {
        // The request is stored before super.processRequest so it is already available while the
        // page is loaded.
        setRequest(sri);
        try {
            // The debug process is created only after the page has loaded. Any exception from the
            // load skips the steps below. The page watcher must also implement both notification
            // interfaces, and the context must be a DebugFragContext, or the casts below throw
            // ClassCastException.
            super.processRequest(sri, context, response);

            // once super.process returns the debug process is able to do its thing
            setDebugProcess(new ConcertoDebugProcess(requestedFile,
                                                     getPageWatcher(),
                                                     (ConcertoDebugProcessNotificationInterface)getPageWatcher(),
                                                     (ClientStatusMessageInterface)getPageWatcher(),
                                                     context,
                                                     getSourceMap(),
                                                     prog));

            // update the context
            ((DebugFragContext)context).setDbgProcCtrlIntf(getDebugProcess());
            ((DebugFragContext)context).setDbgExecCtrlIntf(getDebugProcess());
        } catch(PageLoadException ple) {
            // The watcher is told about the parse error before the exception propagates. The new
            // exception adds requestedFile to the same load exception.
            sendParseError(ple);
            throw new PageLoadException(ple.getLoadException(), requestedFile);
        } catch(NotFoundException nfe) {
            // The watcher waits for the page to end, so it is told the page did not run. Otherwise
            // nothing would tell it the page ended.
            sendNotRun();
            throw nfe;
        } catch(IlegalFileTypeException ifte) {
            sendNotRun();
            throw ifte;
        }
	}


    /**
     * Remove the debug process from the list.
     *
     * @param context the process context object
     * @param response used to respond to a HTTP request
     * @param flush if true the output is flushed to the response
     * @throws IOException when writing back to the response socket
     */
    public void processResponse(XAContext context, HttpServletResponse response, boolean flush)
    throws IOException {
        // Removes the entry added by setDebugProcess. Both calls must run on the same thread,
        // because the key is the current Thread.
        getDebugProcessList().remove(Thread.currentThread());

        super.processResponse(context, response, flush);
    }


	/**
	 * Tells the watcher, which waits for the page to end, that it did not run.
	 */
	protected void sendNotRun(){
		((ConcertoDebugProcessNotificationInterface)getPageWatcher()).executionComplete(new ExecutionCompleteState(false, null), false);
	}


	protected void sendParseError(PageLoadException ple){
		LoadException le = ple.getLoadException();
		int errorLine = 0;
		String msg = "";

		if(le.hasParseException()){
			errorLine = le.getParseException().getErrorLine();
			msg = le.getParseException().getMessage();
		}

		((ClientStatusMessageInterface)getPageWatcher()).parseError(getRequestedFile(), errorLine, msg);
	}


    public void setDebugProcess(ConcertoDebugProcess debugProcess) {
        this.debugProcess = debugProcess;
        // Registers the process under the calling thread. processResponse on the same thread
        // removes it again.
        getDebugProcessList().put(Thread.currentThread(), debugProcess);
    }


    public void setDebugProcessList(Hashtable debugProcessList) {
        this.debugProcessList = debugProcessList;
    }


	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}


	public void setPageWatcher(PageWatcherInterface pageWatcher) {
		this.pageWatcher = pageWatcher;
	}


    public void setRequest(ScriptRequestInterface request) {
		this.request = request;
	}


    /**
     * Holds its owner but performs no work when the timer fires.
     */
    static class DebugScriptAccessInterfaceTimerTask extends TimerTask {
        private final DebugScriptAccessImpl owner;

        public DebugScriptAccessInterfaceTimerTask(DebugScriptAccessImpl owner) {
            this.owner = owner;
        }


        public void run() {
        }
    }
}
