package com.lanroto.xa.objectmodel.project;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESConversionException;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.es.objectmodel.ESRunObjectTruncatingXMLVisitor;
import com.lanroto.es.objectmodel.ESRunObjectXMLVisitor;
import com.lanroto.utils.logfile.Trace;
import com.lanroto.xa.XAContextInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides for a project object.  When the project is created, properties
 * are added for the project vars, which are given as name=value pairs
 * separated by ';'.  Each pair is added as a new property and maps to a
 * value - ie.
 * vars
 * <tt>
 *     title = joe <br>
 *     ...
 *
 * create
 *     project.title -> "joe"
 * </tt>
 *
 * <p>A doubled delimiter (;;) stands for a literal ';' in names and
 * values.</p>
 *
 * <p>Timers can be created to automatically set intermediate values to
 * null by calling project.expire(obj, time).  By default the timers are
 * set to 30 minutes; the time is multiplied by the expire multiplier,
 * which defaults to minutes.</p>
 */
public class ProjectObject extends ESObjectFunctions {

	public static final String ClassName = "Project";

    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String FILE_NAME = "project.ini";
    public static final String DONE = "done";
    
    /**
     * The lock flag is created read-only, hidden and undeletable in the constructor. lock and
     * unlock change its value, never the property.
     */
    public static final String LOCKED = "xoologyProjectLock";

    public static final String PROJECT = "project";

    public static final String PARAM_DELIM = ";";
    public static final String EQUALS = "=";
    /**
     * 1000*60*30 = 1800000 ms.
     */
    protected static final int DEFAULT_EXPIRY = 1000*60*30; // 30 minutes
    /**
     * Stands in for an escaped ";;" while splitting. Any text equal to it in a name or value also
     * comes out as ";".
     */
    private static final String ESCAPED_DELIM_STR = "_ESCXOOLDELIM999@_";
    protected static Hashtable projects = new Hashtable();
    protected static Hashtable projVars = new Hashtable();

    /**
     * Each project has its own Timer thread; ClearProjects cancels them.
     */
    protected Timer timer = new Timer();
    protected int defaultExpiry = DEFAULT_EXPIRY;
    protected Hashtable expirables = new Hashtable();
    protected int useCount = 0;
    /**
     * With 60000, the time given to expire is in minutes.
     */
    protected int expireMultiplier = 1000*60;  // minutes instead of milliseconds
    /**
     * The thread that took the lock, or null while unlocked. ProjectUnlockFunction accepts unlock
     * only from this thread.
     */
    protected Thread lockingThread = null;

	/**
	 * Create a new project object.
	 */
	public ProjectObject(String name, ContextInterface context) {
		super(ClassName, context.getPrototype("Object"), context);

        loadFromConfig(name);

        // call these after loadFromConfig
        putBuiltIn(NAME, new ESObject(name, context), true, false, true);
        // The path is the name with a leading slash; loadFromConfig strips it to get back the vars
        // key.
        putBuiltIn(PATH, new ESObject("/" + name, context), true, false, true);
        putBuiltIn(LOCKED, new ESObject(false, context), true, true, true);
    }

    public static void ClearProject(String name) {
        projects.remove(name);
        projVars.remove(name);
    }

    /**
     * Cancels every project's timer so no pending expiry fires, then swaps in new tables.
     */
    public static void ClearProjects() {
        Enumeration projs = projects.elements();
        while(projs.hasMoreElements()) {
            ((ProjectObject)projs.nextElement()).timer.cancel();
        }
        projects = new Hashtable();
        projVars = new Hashtable();
    }

    /**
     * Creates and registers the project on first request; later calls return the same object.
     */
    public static ProjectObject GetProject(String name, XAContextInterface context) {
        ProjectObject ret = (ProjectObject)projects.get(name);
        if(ret == null) {
            ret = new ProjectObject(name, context);
            PutProject(name, ret);
        }
        return ret;
    }

    public static String GetProjectVars(String name) {
        return (String)projVars.get(name);
    }

    public static Enumeration GetProjects() {
        return projects.keys();
    }

    public static void PutProject(String name, ProjectObject project) {
        projects.put(name, project);
    }

    /**
     * Installs the given table itself; later changes to it are seen here.
     */
    public static void PutProjectVars(Hashtable projVars) {
        ProjectObject.projVars = projVars;
    }

    /**
     * Re-reads vars into the existing object. Properties whose vars were removed keep their old
     * values.
     */
    public static String ReloadProject(String name, XAContextInterface context) {
        ProjectObject project = GetProject(name, context);
        project.loadFromConfig(name);
        return project.xmlFromProjectObject();
    }

    public static void SetProjectVars(String name, String vars) {
        ProjectObject.projVars.put(name, vars);
    }

	public boolean canPutPrototype() {
		return false;
	}

    /**
     * Deletes null fields throughout the object graph; the table stops cycles.
     */
    protected void cleanup(ESRunObject obj) {
        Trace.TraceMethodEntry("ProjectObject.cleanup", null);

        cleanup(obj, new Hashtable());

        Trace.TraceMethodExit("ProjectObject.cleanup", null);
    }

    protected void cleanup(ESRunObject obj, Hashtable done) {
        Enumeration fields = ((ESObjectAccessInterface)obj).fields();
        while (fields.hasMoreElements()) {
            String next = (String)fields.nextElement();
            try {

                ESRunObject runObj = ((ESObjectAccessInterface)obj).get(next);
                // put returns the previous value, so a non-null result means this value was
                // already visited.
                if(done.put(runObj, DONE) != null) {
                    // seen it, skip it
                    continue;
                }
                // delete null fields, recurse into the rest
                if(((ESObjectValueInterface)runObj).isNull()) {
                    ((ESObjectAccessInterface)obj).delete(next);
                } else {
                    cleanup(runObj, done);
                }
            } catch (NoSuchFieldException exc) {
                // ignore and continue
            }
        }
    }

    /**
     * Hides each ";;" from the tokenizer, scanning from the left. For example, "a=x;;y;b=2" splits
     * into "a=x<placeholder>y" and "b=2", and a ends up as "x;y".
     */
    private String escapeDelimChar(String s) {
        int i = s.indexOf(PARAM_DELIM + PARAM_DELIM);
        while(i != -1) {
            StringBuffer buf = new StringBuffer();
            buf.append(s.substring(0, i));
            buf.append(ESCAPED_DELIM_STR);
            buf.append(s.substring(i + 2));
            i = (s = buf.toString()).indexOf(PARAM_DELIM + PARAM_DELIM);
        }
        return s;
    }

    /**
     * Cancelling the old task clears its references, so it does nothing even if it still runs.
     */
    protected void expire(ESRunObject key, int time) {
        Object val = expirables.remove(key);
        if(val != null && (val instanceof java.util.TimerTask)) {
            ((java.util.TimerTask) val).cancel();
        }
        // create and schedule a new expiration timer.
        ProjectTimerTask timerTask = new ProjectTimerTask(this, this, key);
        expirables.put(key, timerTask);
        // Cast to long before multiplying: 60000 minutes * 60000 overflows int.
        timer.schedule(timerTask, (long) time * expireMultiplier);
    }

    /**
     * Runs on the timer thread. The object is nulled only while still registered, so a second
     * expiry for it does nothing.
     */
    public synchronized void expire(ProjectTimerTask timerTask) {

        ESRunObject obj = timerTask.getTheObject();
        if(obj != null) {
            // if the object is still in the hashtable, clear it out by setting
            // it to null.  If it wasn't in the table it can be ignored.
            if(expirables.remove(obj) != null) {   // remove from the table if possible
                // set to null if it's an ObjectValueInterface
                if(obj instanceof ESObjectValueInterface) {// make it null
                    ((ESObjectValueInterface)obj).setNull();
                }
            }
        }
    }

    /**
     * Reloads from this project's path property; does nothing if the property is missing.
     */
    protected void loadFromConfig() {
        try {
            loadFromConfig(((ESObjectValueInterface)get(PATH)).stringValue());
        } catch (NoSuchFieldException ignore) { }
    }

    protected void loadFromConfig(String path) {

        // strip off leading slash
        if(path.startsWith("/")) {
            path = path.substring(1);
        }

        String vars = (String)projVars.get(path);
        if(vars != null) {
            vars = escapeDelimChar(vars);
            StringTokenizer params = new StringTokenizer(vars, PARAM_DELIM);
            while(params.hasMoreTokens()) {
                String param = params.nextToken();
                int i = param.indexOf(EQUALS);
                // Skips pairs with no '=' or with an empty name, such as "=x".
                if(i > 0) {
                    String name = removeDelimEscapeStr(param.substring(0,i).trim());
                    // Stays empty for a pair such as "x=".
                    String value = "";
                    if(param.length() > i) {
                        value = removeDelimEscapeStr(param.substring(i + 1).trim());
                    }
                    // A plain put: a var replaces any existing property of that name and is stored
                    // as a string.
                    put(name, new ESObject(value, context));
                }
            }
        }
    }

    /**
     * Locks the object.  Immediately claims the lock if it is not locked
     * Otherwise waits for unlock and then claims the lock.
     * Call unlock after the object has been released
     */
    protected synchronized void lock() {
        ESRunObject locked;
        try {
            locked = get(LOCKED);
        }
        catch (NoSuchFieldException exc) {
            // should never happen
            throw context.newRuntimeException("Failed to get locked property of project object on lock " + exc.getMessage());
        }

        // Waits on this object's monitor, the one unlock() notifies; wait releases it so unlock()
        // can run.
        while(toBoolean(locked)) {
            // object already is locked, wait for it to be unlocked, and look again
            try {
                wait();
            }
            catch (InterruptedException exc) {
                // the flag is the holder's: it stays set
                throw context.newRuntimeException("Unexpected exception in lock() function " + exc.getMessage());
            }
        }

        // Recorded only once the flag is free.
        lockingThread = Thread.currentThread();
        
        try {
            ((ESObject)locked).setBooleanValue(true);
        }
        catch (ESConversionException exc) {

        }
    }

    public static int numberOfProjects() {
        return projects.size();
    }

    protected void putBuiltIn(String name, ESRunObject object, boolean readOnly, boolean dontEnum, boolean dontDelete) {
        super.put(name, object);
        // The cast relies on localGet returning the property record put just above.
        ESProperty property = (ESProperty)localGet(name);
        property.setReadOnly(readOnly);
        property.setDontEnum(dontEnum);
        property.setDontDelete(dontDelete);
    }

    /**
     * Undoes escapeDelimChar after splitting, turning each placeholder back into ";".
     */
    private String removeDelimEscapeStr(String s) {
        int i = s.indexOf(ESCAPED_DELIM_STR);
        while(i != -1) {
            StringBuffer buf = new StringBuffer();
            buf.append(s.substring(0, i));
            buf.append(PARAM_DELIM);
            buf.append(s.substring(i + ESCAPED_DELIM_STR.length()));
            i = (s = buf.toString()).indexOf(ESCAPED_DELIM_STR);
        }
        return s;
    }

	protected void scriptFunctions() {
        putBuiltIn("expire", new ProjectExpireFunction(this, 0));
        putBuiltIn("reload", new ProjectReloadFunction(this, 0));
        putBuiltIn("lock", new ProjectLockFunction(this, 0));
        putBuiltIn("unlock", new ProjectUnlockFunction(this, 0));
	}

    public void setDefaultExpiry(int defaultExpiry) {
        this.defaultExpiry = defaultExpiry;
    }

    public void setExpireMultiplier(int expireMultiplier) {
        // ProjectExpireFunction divides by this value, so zero makes expire() with no time throw.
        this.expireMultiplier = expireMultiplier;
    }

    /**
     * Unlocks the object if it is locked
     */
    protected synchronized void unlock() {
        ESRunObject locked;
        try {
            locked = get(LOCKED);
        }
        catch (NoSuchFieldException exc) {
            // should never happen
            throw context.newRuntimeException("Failed to get locked property of project object on unlock " + exc.getMessage());
        }

        try {
            ((ESObject)locked).setBooleanValue(false);
        }
        catch (ESConversionException exc) {
            // strange, no trouble here.
        }
        // Cleared after the flag, so the ownership check fails from here on.
        lockingThread = null;
        // One waiter is enough: all waiters want the same flag, only one can take it, and each
        // re-checks in its loop.
        notify(); // tell the caller it's ok to proceed
    }

    /**
     * Looks up the unlock() function and calls it
     */
    public synchronized void unlock(XAContextInterface context) {
        try {
            // Goes through the script-visible property, so a replaced unlock is the one called.
            // ProjectUnlockFunction unlocks only for the locking thread.
            ESRunObject unlock = get("unlock");
            if(unlock != null && unlock instanceof ESCallInterface) {
                ((ESCallInterface) unlock).call(new ESRunObject[0], context);
            }
        } catch (NoSuchFieldException ignore) { }
    }

    protected String xmlFromProjectObject() {
        ESRunObjectXMLVisitor visitor = new ESRunObjectTruncatingXMLVisitor("project", true, 128);
        accept(visitor);
        return visitor.getXML();
    }

    /**
     * In expire() both project arguments are this project. run() uses theProject, which cancel()
     * clears, so a cancelled task does nothing.
     */
    static class ProjectTimerTask extends TimerTask {

        protected ESRunObject theObject = null;
        protected ProjectObject theProject = null;

        public ProjectTimerTask(ProjectObject project, ProjectObject theProject, ESRunObject theObject) {
            this.project = project;
            this.theObject = theObject;
            this.theProject = theProject;
        }

        private final ProjectObject project;

        public boolean cancel() {
            // A cancelled task keeps neither the project nor the object reachable.
            theProject = null;
            theObject = null;
            return super.cancel();
        }

        public ESRunObject getTheObject() {
            return theObject;
        }

        public void run() {
            if(theProject != null) {
                theProject.expire(this);
            }
        }



    }

}
