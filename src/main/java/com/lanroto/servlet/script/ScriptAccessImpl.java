package com.lanroto.servlet.script;

import com.lanroto.cache.script.RunInterfaceSourceInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.InterruptException;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.resource.IsDirectoryException;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.NotFoundException;
import com.lanroto.utils.FastNoStackException;
import com.lanroto.xa.ExitException;
import com.lanroto.xa.RedirectException;
import com.lanroto.xa.ResourceTerminationInterface;
import com.lanroto.xa.XAContext;
import com.lanroto.xa.XAWriterImpl;
import com.lanroto.xa.XAWriterInterface;
import com.lanroto.xa.objectmodel.ScriptResponseObjectImpl;
import com.lanroto.xa.objectmodel.encoding.EncodingObject;
import com.lanroto.xa.objectmodel.project.ProjectObject;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimerTask;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

/**
 * Resolves a request URI to a compiled program, prepares the context and runs it. Fields such as
 * requestedFile, scriptPath, prog and processingExtensions hold per-request state, so one instance
 * handles one request at a time.
 */
public class ScriptAccessImpl implements ScriptAccessInterface {
    private static final String REQUEST = "request";
    private static final String PROJECT = "project";
    private static final String RESPONSE = "response";
    private static final String SERVLET = "servlet";
    static final String ENCODING = "encoding";

    private static final String NO_DEFAULT_FOUND = "No default files found in directory.";
    private static final String UNDERSCORE = "_";
    private static final String EMPTY = "";
    private static final char DOT = '.';
    private static final String DEFAULT_MIME = "text/html";
    private static final String PROJECT_OBJECT_NAME = "project";

    protected RunInterfaceSourceInterface cache;
    protected String requestedFile;
    protected String scriptPath;
    protected String secondaryPathInfo;
    protected RunInterface prog;
    protected String defaultEncoding;
    protected String encoding;
    protected EncodingsResourceInterface encResIntf;
    protected boolean useBrowserLanguage;
    /** The default documents and the script file types when none are given. */
    public static final String DEFAULT_FILES[] = {"index.html", "index.htm",
            "default.html", "default.htm", "Default.html", "Default.htm"};
    public static final String FILE_TYPES[] = {"html", "xml", "htm"};
    /**
     * These start as the shared static arrays and are replaced, not copied, when the constructor
     * gets non-null arrays.
     */
    protected String defaultFiles[] = DEFAULT_FILES;
    protected String fileTypes[] = FILE_TYPES;
    protected Hashtable encodings;
    ServletContext servletContext;

    protected boolean processingExtensions = false;
    protected ESRunObject scriptServletObject = null;
    protected boolean viaExtensionMapping = false;
    protected ContextProviderInterface contextProvider;

    protected XAContext executionContext = null;
    protected boolean includeCharset = false;

    public ScriptAccessImpl(ContextProviderInterface contextProvider,
                            RunInterfaceSourceInterface cache, String documentRoot,
                            String defaultEncoding,
                            boolean useBrowserLanguage, String defaultFiles[],
                            String fileTypes[], Hashtable encodings,
                            ServletContext servletContext,
                            ESRunObject scriptServletObject,
                            EncodingsResourceInterface encResIntf,
                            boolean includeCharset) {
        // save the params
        this.contextProvider = contextProvider;
        this.cache = cache;
        // A null default becomes empty, so setEncoding never leaves encoding null.
        this.defaultEncoding = emptyIfNull(defaultEncoding);
        this.encoding = this.defaultEncoding;
        this.useBrowserLanguage = useBrowserLanguage;

        if (defaultFiles != null)
            this.defaultFiles = defaultFiles;

        if (fileTypes != null)
            this.fileTypes = fileTypes;

        this.encodings = encodings;
        this.servletContext = servletContext;
        this.scriptServletObject = scriptServletObject;
        this.encResIntf = encResIntf;
        this.includeCharset = includeCharset;
    }

    /**
     * Inserts "_" plus the lowercased locale before the extension, but only when the last dot
     * follows the last slash. "/a/page.html" with "en_US" gives "/a/page_en_us.html", while
     * "/a.b/page" is returned unchanged.
     */
    protected String addLocale(String file, String locale) {
        int dotPos = file.lastIndexOf(DOT);

        if (dotPos > file.lastIndexOf("/")) {
            String ext = file.substring(dotPos);
            String sub = file.substring(0, dotPos);
            return sub + UNDERSCORE + locale.toLowerCase() + ext;
        }

        return file;
    }

    /**
     * Keeps the directory part: "/a/b.html" gives "/a" and "/b.html" gives "". A name without any
     * slash leaves the previous scriptPath in place.
     */
    protected void buildScriptPathFromRequestedFile() {
        if (requestedFile != null) {
            int pos = requestedFile.lastIndexOf("/");
            if (pos != -1)
                scriptPath = requestedFile.substring(0, pos);
        }
    }

    public TimerTask createWatchdog() {
        return new ScriptAccessInterfaceTimerTask(this);
    }

    /**
     * 	This method creates the possibility to have pathes in the URL in the form of:
     *  index.html/page1.html/subpage2.html
     *  
     * 	If somewhere in the path there is a file that is resolvable, we'll take
     *  that and set it as prog.
     *  The remaining part of the entire path will be ignored (except of course
     *  it might be read in the script as request parameter.
     */
    protected RunInterface doSecondaryPath(String uri, boolean nullIfMissing)
            throws FileException, LoadException {

        RunInterface prog = null;
        // Cleared first so a value from an earlier lookup is not reused when nothing matches.
        secondaryPathInfo = null;
        String tryFile = EMPTY;

        /*
        * first try actual path
        */
        StringTokenizer tk = new StringTokenizer(uri, "/");
        // end marks the position just past the current segment. For "/index.html/page1.html", a
        // hit on "/index.html" leaves "/page1.html" as secondaryPathInfo.
        int end = 0;	// where the part ends in the uri
        while (tk.hasMoreTokens()) {
            String part = tk.nextToken();

            tryFile += "/" + part;
            end = uri.indexOf(part, end) + part.length();

            try {
                // Defaults are not looked up here, so a directory segment fails and the walk moves
                // on to the next segment.
                prog = findFile(tryFile, false);

                secondaryPathInfo = uri.substring(end);

                return prog;
            } catch (FileException fe) {  // path NOT found
            } catch (IlegalFileTypeException ifte) {
            }
        }

        /*
        * now try extensions for each path part
        */
        tryFile = EMPTY;
        // The second pass appends each file type to each prefix in turn. "/page/x" tries
        // "/page.html", "/page.xml", "/page.htm", then "/page/x.html" and so on.
        tk = new StringTokenizer(uri, "/");
        end = 0;
        while (tk.hasMoreTokens()) {
            String part = tk.nextToken();

            tryFile += "/" + part;
            end = uri.indexOf(part, end) + part.length();

            for (int i = 0; i < fileTypes.length; i++) {
                String tryFileX = tryFile + DOT + fileTypes[i];

                try {
                    prog = findFile(tryFileX, false);
                    secondaryPathInfo = uri.substring(end);
                    return prog;
                } catch (FileException fe) {
                } catch (IlegalFileTypeException ifte) {
                }
            }
        }

        if (nullIfMissing)
            return null;

        throw new FileException(this, EMPTY);
    }

    private String emptyIfNull(String s) {
        return (s == null) ? EMPTY : s;
    }

    public void execute(XAContext context)
            throws ExecutionException, RedirectException {
        if (prog != null) {
            try {
                try {
                    setExecutionContext(context);
                    // ExitException is a normal end of the script, and the project is unlocked
                    // whether the run ends, exits or fails.
                    prog.run(context);
                } catch (ExitException e) {
                } finally {
                    unlockProject(context);
                }
            } catch (Exception e) {
                // Redirects pass through unchanged. InterruptException becomes
                // AbortedExecutionException, and every other failure becomes ExecutionException.
                if (e instanceof RedirectException)
                    throw (RedirectException) e;

                if (e instanceof InterruptException)
                    throw new AbortedExecutionException(e);

                // something else went wrong
                throw new ExecutionException(e);
            }
        }
    }

    /**
     * We first need to figure out what is requested. The requested URI could be anything.
     * It could point to a file, directory, be parameterised or have a path-like structure.
     * 1. Check the path-info for pointing to a file. If so, run that one.
     * 2. Check the actual path for an extension. If found, run that one.
     * 3. If step 2 was not a hit, look for the path to be identified as a directory followed by
     *    the name of a file. If so, run that one.
     * 4. If not found, throw a <code>FileException</code>.
     *
     * @param scriptRequest
     * @return RunInterface Finally execute this <code>prog</code> file.
     * @throws FileException
     * @throws LoadException
     * @throws IlegalFileTypeException
     */
    protected RunInterface findFile(ScriptRequestInterface scriptRequest)
            throws FileException, LoadException, IlegalFileTypeException {

        try {
            String uri = scriptRequest.getPathInfo();

            IlegalFileTypeException ilegalFileTypeException = null;
            RunInterface prog = null;

            if (uri == null) { // using servlet mapping for that servlet
                uri = scriptRequest.getServletPath();
                // No path info means the request arrived through extension mapping. This flag then
                // disables the extension check for the rest of this instance's use.
                viaExtensionMapping = true;
            }

            try {
                if (useBrowserLanguage) {
                    prog = findLocaleFile(uri, scriptRequest.getLocale());
                } else {
                    prog = findFile(uri, true);
                }
            } catch (FileException fe1) {
                // ilegalFileTypeException is still null here, so a miss throws FileException
                // instead of returning null.
                prog = doSecondaryPath(uri, (ilegalFileTypeException != null));
            } catch (IlegalFileTypeException ifte) {
                ilegalFileTypeException = ifte;
            }

            if (ilegalFileTypeException != null)
                throw ilegalFileTypeException;

            return prog;
        } finally {
            // we got something, reset the 'possibly extensions' 
            processingExtensions = false;
        }
    }

    /**
     * Read the file specified by the <code>uri</code> and use that to build
     * a run object <code>prog</code>. If the specified <code>uri</code> does
     * NOT exist, throw a <code>FileException</code>.
     *
     * @param uri
     * @return RunInterface Successfully loaded (and compiled) run object <code>prog</code>
     * @throws FileException
     * @throws LoadException
     * @throws IlegalFileTypeException
     */
    protected RunInterface findFile(String uri, boolean lookForDefaults)
            throws FileException, LoadException, IlegalFileTypeException {

        RunInterface prog = null;

        try {
            requestedFile = uri;

            // The extension is checked before the cache is touched, so an unaccepted type never
            // gets loaded.
            verifyFilePathExtension(requestedFile);

            prog = cache.getRunInterface(requestedFile);
        } catch (IsDirectoryException ide) {
            if (lookForDefaults) {
                prog = lookForDefaultsInDirectory(uri);
            } else {
                throw new FileException(this, ide.toString());
            }
        } catch (NotFoundException fe) {
            // This flag stops recursion. lookForPossibleExtensions calls back into findFile, and a
            // second not-found there must fail instead of trying extensions again.
            if (processingExtensions) {
                throw new FileException(this, fe.getMessage());
            } else {
                processingExtensions = true;
                prog = lookForPossibleExtensions(uri);
            }
        } catch (LoadException le) {
            throw le;   // pass on
        } catch (IlegalFileTypeException iex) {
            throw iex;
        } catch (Exception e) {
            throw new FileException(this, e.toString());
        }

        // requestedFile may by now name a default file or an extension variant set by the nested
        // calls.
        buildScriptPathFromRequestedFile();

        return prog;
    }

    /**
     * Look for a file named <i>uri</i> and check to see if we can find it at a more
     * specific range based on the locale properties of the browser.
     * If <code>useBrowserLanguage</code> is set, then that file will be used instead
     * of the less-specific version we just found. (Works on en_US, en, fr_CH also!).
     *
     * @param uri
     * @param locale
     * @return RunInterface All's well, and we return a <code>prog</code> ready and compiled to execute
     * @throws FileException
     * @throws LoadException
     */
    protected RunInterface findLocaleFile(String uri, Locale locale)
            throws FileException, LoadException, IlegalFileTypeException {

        RunInterface prog = null;

        try {
            // Tries the full locale first ("en_US" gives page_en_us.html), then the language alone
            // ("en" gives page_en.html), then the plain URI. Only FileException falls through; a
            // load or file-type failure propagates.
            String locStr = addLocale(uri, locale.toString());
            prog = findFile(locStr, true);
        } catch (FileException fe) {
            try {
                String locStr = addLocale(uri, locale.getLanguage());
                prog = findFile(locStr, true);
            } catch (FileException fe2) {
            }
        }
        if (prog == null) {
            processingExtensions = false;   // the locale tries may have set it
            prog = findFile(uri, true);
        }

        return prog;
    }

    public XAContext getContext() {
        return contextProvider.getContext();
    }

    public XAContext getExecutionContext() {
        return executionContext;
    }

    /**
     * "/a/b.html" gives "html", "/a/b." gives "", and "/a.b/c" gives null because its dot precedes
     * the last slash.
     */
    protected String getPathExtension(String uri) {
        int posPath = uri.lastIndexOf("/");
        int posExt = uri.lastIndexOf(".");
        String ext = null;

        if (posExt > posPath) {
            try {
                ext = uri.substring(posExt + 1);
            } catch (Exception e) {
                ext = null;
            }
        }
        return ext;
    }

    public String getRequestedFile() {
        return requestedFile;
    }

    public void interruptExecution() {
        if (executionContext != null) {
            // Only hogs implementing ResourceTerminationInterface are terminated. The others are
            // left alone.
            executionContext.interrupt();

            ResourceFreeInterface[] resourceHogs =
                    executionContext.getResourceHogs();

            for (int i = 0; i < resourceHogs.length; i++) {
                ResourceFreeInterface hog = resourceHogs[i];

                if (hog instanceof ResourceTerminationInterface) {
                    ((ResourceTerminationInterface) hog).terminate();
                }
            }
        }
    }

    /**
     * If the path is a directory, then look in there for default files.
     * This could be a set of files like index.html, default.html, etc..
     *
     * @param uri
     * @return RunInterface The first default file found, compiled and ready to run.
     * @throws FileException if none of the default files is found
     */
    protected RunInterface lookForDefaultsInDirectory(String uri)
            throws FileException {

        RunInterface prog = null;

        if (defaultFiles != null) {
            // The first default that loads wins, in array order. Only not-found moves on to the
            // next name; any other failure aborts, and these names skip the extension check.
            for (int i = 0; i < defaultFiles.length; i++) {
                try {
                    requestedFile = uri + "/" + defaultFiles[i];
                    prog = cache.getRunInterface(requestedFile);
                    return prog;
                } catch (NotFoundException fe) {
                } catch (Exception e) {
                    throw new FileException(this, e.toString());
                }
            }
        }

        throw new FileException(this, NO_DEFAULT_FOUND);
    }

    /**
     * Just look for a file without the extension given in the URI, but with another extension.
     * If found, use that one.
     *
     * @param uri
     * @return RunInterface All's well, and we return a <code>prog</code> ready and compiled to execute
     * @throws FileException
     * @throws LoadException
     */
    protected RunInterface lookForPossibleExtensions(String uri)
            throws FileException, LoadException, IlegalFileTypeException {
        RunInterface prog = null;

        int posPath = uri.lastIndexOf("/");
        int posExt = uri.lastIndexOf(".");

        String path = uri;
        // Strips an existing extension, so "/a/page.php" is retried as "/a/page.html" and so on,
        // and "/a/page" becomes "/a/page.html".
        if (posExt > posPath)
            path = uri.substring(0, posExt);

        for (int i = 0; i < fileTypes.length; i++) {
            String ext = DOT + fileTypes[i];
            String tryFile = path + ext;

            try {
                prog = findFile(tryFile, false);
                return prog;
            } catch (FileException fe) {
            } catch (IlegalFileTypeException ifte) {
            }
        }

        throw new FileException(this, "Path " + uri + " not found");
    }

    /**
     * Process the specified <code>request</code>. This is divided into a few steps:
     * <p>
     * 1. Find the appropriate file on the system and compile it into a run model.
     * 2. Set the script path and the encoding of the request locale on the given context.
     * 3. Build and insert the important objects (request, response and others) into the context.
     *
     * @param scriptRequest
     * @throws NotFoundException
     * @throws PageLoadException
     * @throws IlegalFileTypeException
     */
    public void processRequest(ScriptRequestInterface scriptRequest,
                               XAContext context,
                               HttpServletResponse response)
            throws NotFoundException, PageLoadException, IlegalFileTypeException {

        // findFile must come first because it sets requestedFile, scriptPath and
        // secondaryPathInfo, which the following steps read.
        try {
            // 1. get the run model for this request. (compiled, ready to run!)) 
            prog = findFile(scriptRequest);

            // 2. prepare the scriptpath field (for use in scripts) and the encoding
            context.setScriptPath(scriptPath);
            setEncoding(scriptRequest);
            context.setEncoding(encoding);
            context.put(ScriptAccessImpl.ENCODING, new EncodingObject(context,
                    includeCharset, encResIntf));

            // 3. prepare the object model
            ESRunObject rqobj = ScriptRequestBuilder.CreateRequest(
                    scriptRequest, context, secondaryPathInfo);
            context.put(REQUEST, rqobj);

            ProjectObject prjobj =
                    ScriptRequestBuilder.GetProjectObject(requestedFile,
                            context);
            if (prjobj != null)
                context.put(ScriptAccessImpl.PROJECT, prjobj);

            context.put(ScriptAccessImpl.SERVLET, scriptServletObject);

            // The MIME type comes from the resolved file, not the request URI, so a default
            // document reports its own type.
            String contentType =
                    servletContext.getMimeType(requestedFile);
            if (contentType == null)
                contentType = DEFAULT_MIME;

            context.setWriter(new XAWriterImpl(response));

            ESRunObject respobj =
                    new ScriptResponseObjectImpl(contentType, context,
                            response);
            context.put(RESPONSE, respobj);
        } catch (FileException fe) {
            // Resolution misses are reported with the original request URI, while load failures
            // carry the resolved path.
            throw new NotFoundException(scriptRequest.getRequestURI());
        } catch (LoadException le) {
            throw new PageLoadException(le, requestedFile);
        }
    }

    public void processResponse(XAContext context, HttpServletResponse response,
                                boolean flush)
            throws IOException {
        XAWriterInterface w = (XAWriterInterface) context.getWriter();

        // Binary output skips encoding conversion and header updates and is flushed as is.
        if (!w.getBinaryMode()) {
            String enc =
                    encResIntf.getEncodingConversion(context.getEncoding());
            ScriptResponseHelper.UpdateHeaders(response, context, enc);
            if (flush)
                w.flush(response.getOutputStream(), enc);
        } else {
            if (flush)
                response.getOutputStream().flush();
        }
    }

    /**
     * set the encoding based on the scriptRequest.
     *  - If we have encodings, use that to find the appriate encoding based on locale.
     *    If no encoding is found, use the default.
     *  - else (if no encodings) use the default encoding.
     *
     * @param scriptRequest
     */
    protected void setEncoding(ScriptRequestInterface scriptRequest) {

        if (encodings != null) {
            Locale locale = scriptRequest.getLocale();

            // Encodings are keyed by Locale objects. A locale without an entry yields null, which
            // falls back to the default below.
            encoding = (String) encodings.get(locale);
        }

        if (encoding == null)
            encoding = defaultEncoding;
    }

    public void setExecutionContext(XAContext context) {
        executionContext = context;
    }

    public void unlockProject(XAContext context) {
        try {
            ESRunObject obj = context.get(PROJECT_OBJECT_NAME);

            if (obj instanceof ProjectObject)
                ((ProjectObject) obj).unlock(context);
        } catch (NoSuchFieldException e) {
            // no project object in the context, nothing to unlock
        }
    }

    /**
     * Check to see that we have a valid file-extension if that is required.
     * Throw if that is not the case.
     *
     * @param uri
     * @throws IlegalFileTypeException
     */
    protected void verifyFilePathExtension(String uri)
            throws IlegalFileTypeException {
        // URIs without an extension pass. File types match case-sensitively, but "obf" is accepted
        // in any case.
        if (viaExtensionMapping == false) {
            String uriExtension = getPathExtension(uri);
            boolean found = false;

            if (uriExtension != null) {
                for (int i = 0; i < fileTypes.length; i++) {
                    if (fileTypes[i].equals(uriExtension)) {
                        found = true;
                        break;
                    }
                }

                if (uriExtension.equalsIgnoreCase("obf")) {
                    found = true;
                }

                if (!found)
                    throw new IlegalFileTypeException(
                            "Path " + uri + " does not have valid extension for script processing");
            }
        }
    }

    /**
     * Signals that resolution failed; processRequest turns it into NotFoundException.
     */
    protected static class FileException extends FastNoStackException {
        private final ScriptAccessImpl scriptAccess;

        public FileException(ScriptAccessImpl ac, String message) {
            super(message);
            scriptAccess = ac;
        }

    }
}

// end of ScriptAccessImpl
