package com.lanroto.xa;

import com.lanroto.es.compiler.BasicWriterInterface;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESConstructorInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ESRuntimeException;
import com.lanroto.es.compiler.ExecutionControlInterface;
import com.lanroto.es.compiler.Frame;
import com.lanroto.es.compiler.FrameInterface;
import com.lanroto.es.compiler.InterruptException;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.compiler.SimpleNode;
import com.lanroto.es.objectmodel.ESException;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.es.objectmodel.esarray.ArrayObject;
import com.lanroto.es.objectmodel.esarray.ArrayPrototype;
import com.lanroto.es.objectmodel.esdate.DatePrototype;
import com.lanroto.es.objectmodel.esfunction.FunctionConstructor;
import com.lanroto.es.objectmodel.esglobal.GlobalObject;
import com.lanroto.es.objectmodel.esmath.MathPrototype;
import com.lanroto.es.objectmodel.esobject.ObjectPrototype;
import com.lanroto.resource.ResourceAccessorInterface;
import com.lanroto.resource.XoolPropertyResourceBundle;
import com.lanroto.servlet.script.EncodingsResourceInterface;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.objectmodel.XAObjectsFrame;
import com.lanroto.xa.objectmodel.binaryfile.ByteStringPrototype;
import com.lanroto.xa.objectmodel.fragment.FragFactoryInterface;
import com.lanroto.xa.objectmodel.fragment.FragmentPrototype;
import com.lanroto.xa.objectmodel.internationaltokens.InternationalTokensPrototype;
import com.lanroto.xa.objectmodel.library.LibraryPrototype;
import com.lanroto.xa.objectmodel.project.LockingPrototype;
import com.lanroto.xa.objectmodel.properties.PropertiesPrototype;
import com.lanroto.xa.objectmodel.servlet.ServletSessionObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The context a page runs in: the frames of its variables, the prototypes,
 * the writer, the resources its objects hold, and the request it serves.
 * <P>
 * A name is looked up in the linked frames, from the current one down to
 * the global frame, then in the global object (write, Object, Math, ...).
 * Contexts are pooled: reset() ends a request and readies the context for
 * the next one.
 */
public class XAContext implements XAContextInterface, ExecutionControlInterface {

	/** Name of the frame that holds the page's own variables */
	public static final String GLOBAL = "global";

	/** Name under which a session is kept on the request object */
	public static final String JSESSION = "jsession";

	/** Name of the request object */
	public static final String REQUEST = "request";

	/** The current frame */
	protected FrameInterface frame;

	/** The linked frames, the bottom one first */
	protected Vector frames = new Vector();

	/** Number of frames linked while the context is made */
	protected int baseLinkCount;

	/**
	 * Consulted only after no linked frame holds the name.
	 */
	protected ESObject globalObject;

	protected Hashtable prototypes = new Hashtable();

	/**
	 * Guarded by this context's lock, and emptied by reset().
	 */
	protected Vector resourceUsers = new Vector();

	/**
	 * Volatile because interrupt() is called from another thread than the one running the script.
	 */
	protected volatile boolean interrupted = false;

	protected ResourceAccessorInterface accessor;

	protected FragFactoryInterface fragmentFactory;

	protected RootPathProviderInterface rootPathProvider;

	protected TemporaryDirectoryProviderInterface tmpDirProvider;

	protected EncodingsResourceInterface encResIntf;

	// Per request

	protected BasicWriterInterface writer;

	protected String scriptPath;

	protected String encoding;

	protected Locale locale;

	protected HttpServletRequest request;

	/**
	 * Constructor.
	 *
	 * @param accessor the accessor of the resources named by virtual paths, or null
	 */
	public XAContext(ResourceAccessorInterface accessor) {
		this.accessor = accessor;

		// Prototypes are registered before the global object is made, so they are already there
		// while it is built.
		putPrototype(ObjectPrototype.ClassName, new ObjectPrototype(this));
		putPrototype(ArrayPrototype.ClassName, new ArrayPrototype(this));
		putPrototype(DatePrototype.ClassName, new DatePrototype(this));
		putPrototype(MathPrototype.ClassName, new MathPrototype(this));
		putPrototype(ByteStringPrototype.ClassName, new ByteStringPrototype(this));
		putPrototype(LockingPrototype.ClassName, new LockingPrototype(this));
		putPrototype(FragmentPrototype.ClassName, new FragmentPrototype(this));
		putPrototype(LibraryPrototype.ClassName, new LibraryPrototype(this));

		globalObject = new GlobalObject(this);

		// The XA objects: the "Properties" and "I18nTokens" prototypes are
		// registered, then new XAObjectsFrame(this) is linked here, below the
		// global frame.
		putPrototype(PropertiesPrototype.ClassName, new PropertiesPrototype(this));
		putPrototype(InternationalTokensPrototype.ClassName, new InternationalTokensPrototype(this));
		if (accessor != null) {
			// Skipped when there is no accessor.
			XoolPropertyResourceBundle.SetResourceAccessor(accessor);
		}
		// Linked before the global frame, so the page's own variables shadow the XA objects.
		link(new XAObjectsFrame(this));

		link(GLOBAL);
		// This is 2 here, the XA objects frame and the global frame. reset() never unlinks below
		// it.
		baseLinkCount = frames.size();
	}

	public synchronized void addResourceUser(ResourceFreeInterface user) {
		// A user is kept at most once, so reset() frees it once.
		if (!resourceUsers.contains(user)) {
			resourceUsers.addElement(user);
		}
	}

	/**
	 * Returns the Session ESRunObject of the current request, and keeps it
	 * on the request object as "jsession".
	 *
	 * @param create If true the session will be created if necessary.
	 * @return The ESRunObject holding the session, undefined if there is none
	 */
	public ESRunObject createSession(boolean create) {
		// Without a request, or without a session when create is false, the result is undefined.
		HttpSession session = request == null ? null : request.getSession(create);
		if (session == null) {
			return newUndefinedPrimitive();
		}

		ESRunObject sessionObject = new ServletSessionObject(session, this);
		try {
			ESRunObject requestObject = get(REQUEST);
			if (requestObject instanceof ESObjectAccessInterface) {
				((ESObjectAccessInterface) requestObject).put(JSESSION, sessionObject);
			}
		} catch (NoSuchFieldException e) {
		}

		return sessionObject;
	}

	/**
	 * Gets the names of the variables of all linked frames.
	 *
	 * @return the names
	 */
	public Enumeration fields() {
		Vector names = new Vector();
		// The top frame comes first and repeated names are dropped, so each name appears once even
		// when an inner frame shadows it.
		for (int i = frames.size() - 1; i >= 0; i--) {
			Enumeration keys = ((FrameInterface) frames.elementAt(i)).keys();
			while (keys.hasMoreElements()) {
				Object name = keys.nextElement();
				if (!names.contains(name)) {
					names.addElement(name);
				}
			}
		}

		return names.elements();
	}

	/**
	 * Looks a name up in the frames, from the current one down, then in the
	 * global object. A property slot held in a frame gives its value.
	 */
	public ESRunObject get(String name) throws NoSuchFieldException {
		// The search runs from the top frame down, so the innermost frame holding a name wins.
		for (int i = frames.size() - 1; i >= 0; i--) {
			FrameInterface f = (FrameInterface) frames.elementAt(i);
			if (f.contains(name)) {
				ESRunObject value = f.get(name);
				// A frame may hold a property slot rather than a value; the caller gets the slot's
				// value.
				if (value instanceof ESProperty) {
					value = ((ESProperty) value).getValue();
				}
				return value;
			}
		}

		return globalObject.get(name);
	}

	public String getDocumentRoot() {
		return rootPathProvider == null ? null : rootPathProvider.getRootPath();
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * Gets the Java name of an encoding, from the encodings interface.
	 */
	public String getEncodingConversion(String encodingName) {
		// Without an encodings interface the name is returned unchanged.
		return encResIntf == null ? encodingName : encResIntf.getEncodingConversion(encodingName);
	}

	public FragFactoryInterface getFragmentFactory() {
		return fragmentFactory;
	}

	/**
	 * Gets the depth of the linked frames.
	 *
	 * @return the number of linked frames
	 */
	public int getLinkCount() {
		return frames.size();
	}

	public Locale getLocale() {
		return locale;
	}

	public ESRunObject getPrototype(String className) {
		return (ESRunObject) prototypes.get(className);
	}

	/**
	 * Gets the objects registered as resource users.
	 *
	 * @return the resource users, never null
	 */
	public synchronized ResourceFreeInterface[] getResourceHogs() {
		// This returns a copy, so callers can walk it without holding the lock.
		ResourceFreeInterface[] hogs = new ResourceFreeInterface[resourceUsers.size()];
		resourceUsers.copyInto(hogs);
		return hogs;
	}

	public InputStream getResourceAsInputStream(String virtualResourceName) throws Exception {
		return accessor == null ? null : accessor.getResourceAsStream(virtualResourceName);
	}

	public OutputStream getResourceAsOutputStream(String virtualResourceName) throws Exception {
		return new FileOutputStream(getResourceAsRealPath(virtualResourceName));
	}

	public String getResourceAsRealPath(String name) {
		return accessor == null ? null : accessor.getRealPath(name);
	}

	public String getScriptPath() {
		return scriptPath;
	}

	/**
	 * Gets the temporary directory as an OS path ("//" and the path with '/').
	 *
	 * @return the path, undefined if there is no temporary directory
	 */
	public ESRunObject getTmpDir() {
		File dir = tmpDirProvider == null ? null : tmpDirProvider.getTemporaryDirectory();
		if (dir == null) {
			return newUndefinedPrimitive();
		}

		return newStringPrimitive(UriPathResolver.OS_ROOT_INDICATOR
				+ dir.getAbsolutePath().replace(File.separatorChar, '/'));
	}

	public BasicWriterInterface getWriter() {
		return writer;
	}

	/**
	 * Asks the running script to stop; it stops at its next statement.
	 * Called from another thread.
	 */
	public void interrupt() {
		interrupted = true;
	}

	/**
	 * Stops the running script.
	 *
	 * @throws InterruptException always
	 */
	public void interrupt(SimpleNode node, ContextInterface context) {
		// Unwinds the script by throwing; this method never returns normally.
		throw new InterruptException();
	}

	public boolean interruptRequested() {
		return interrupted;
	}

	/**
	 * Makes the frame the current one. A frame linked already (a library
	 * function calling another of its library) is linked as a view of its
	 * own, so that the previous frames stay a chain.
	 */
	public void link(FrameInterface newFrame) {
		// Linking the same frame object twice would overwrite its previous and turn the chain into
		// a loop. The view shares the variables but keeps a previous of its own.
		if (frames.contains(newFrame)) {
			newFrame = new FrameView(newFrame);
		}
		newFrame.setPrevious(frame);
		frames.addElement(newFrame);
		frame = newFrame;
	}

	public void link(String frameName) {
		link(new Frame(frameName));
	}

	public ESArrayAccessInterface newArray(int size) {
		return new ArrayObject(getPrototype(ArrayPrototype.ClassName), this);
	}

	public ESRunObject newBooleanPrimitive(boolean b) {
		return new ESObject(b, this);
	}

	public ESConstructorInterface newFunctionWrapper(String name, ESCallInterface function) {
		return new FunctionConstructor(name, function, this);
	}

	public ESRunObject newNumericPrimitive(double d) {
		return new ESObject(d, this);
	}

	public ESRuntimeException newRuntimeException(String message) {
		return new ESException(message);
	}

	public ESRunObject newStringPrimitive(String s) {
		return new ESObject(s, this);
	}

	public ESRunObject newUndefinedPrimitive() {
		return new ESObject(this);
	}

	public void put(String name, ESRunObject value) {
		frame.put(name, value);
	}

	public void putPrototype(String className, ESRunObject prototype) {
		prototypes.put(className, prototype);
	}

	public synchronized void removeResourceUser(ResourceFreeInterface user) {
		resourceUsers.removeElement(user);
	}

	/**
	 * Ends a request: drops the frames left linked and the page's variables,
	 * clears the writer, script path, encoding, locale, request and interrupt
	 * request, then frees the resource users. The providers, the fragment
	 * factory and the encodings interface stay.
	 */
	public void reset() {
		// Unlinks down to the XA objects frame and the global frame made by the constructor, so
		// frames a script left linked after an abort do not carry into the next request.
		while (frames.size() > baseLinkCount) {
			unlink();
		}
		// The current frame is now the global one, so this drops the page's variables while the
		// frame itself stays linked for reuse.
		frame.clear();

		writer = null;
		scriptPath = null;
		encoding = null;
		locale = null;
		request = null;
		interrupted = false;

		ResourceFreeInterface[] users;
		// The users are copied and the list emptied under the lock, then freed outside it. A user
		// that calls removeResourceUser from freeResources therefore does not change the list
		// being walked, and no lock is held while resources are freed.
		synchronized (this) {
			users = getResourceHogs();
			resourceUsers.removeAllElements();
		}
		for (int i = 0; i < users.length; i++) {
			users[i].freeResources();
		}
	}

	public void setEncoding(String encodingName) {
		encoding = encodingName;
	}

	/**
	 * Sets the interface that maps encoding names to Java ones.
	 *
	 * @param encResIntf the encodings interface
	 */
	public void setEncodingsResourceInterface(EncodingsResourceInterface encResIntf) {
		this.encResIntf = encResIntf;
	}

	public void setFragmentFactory(FragFactoryInterface factory) {
		fragmentFactory = factory;
	}

	public void setLocale(Locale newLocale) {
		locale = newLocale;
	}

	/**
	 * Sets the HTTP request being served, for createSession.
	 *
	 * @param request the request
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setRootPathProvider(RootPathProviderInterface provider) {
		rootPathProvider = provider;
	}

	public void setScriptPath(String path) {
		scriptPath = path;
	}

	/**
	 * Sets the provider of the directory that getTmpDir gives.
	 *
	 * @param provider the provider
	 */
	public void setTemporaryDirectoryProvider(TemporaryDirectoryProviderInterface provider) {
		tmpDirProvider = provider;
	}

	public void setWriter(BasicWriterInterface writer) {
		this.writer = writer;
	}

	public void unlink() {
		// At least one frame must be linked. Removing the last one leaves no current frame.
		frames.removeElementAt(frames.size() - 1);
		frame = frames.isEmpty() ? null : (FrameInterface) frames.lastElement();
	}

	/**
	 * A view of a frame, with a previous of its own.
	 */
	protected static class FrameView implements FrameInterface {
		protected FrameInterface frame;

		protected FrameInterface previous;

		public FrameView(FrameInterface frame) {
			this.frame = frame;
		}

		/**
		 * Clearing a view clears the shared frame's variables.
		 */
		public void clear() {
			frame.clear();
		}

		public boolean contains(String name) {
			return frame.contains(name);
		}

		public ESRunObject get(String name) throws NoSuchFieldException {
			return frame.get(name);
		}

		public String getName() {
			return frame.getName();
		}

		public FrameInterface getPrevious() {
			return previous;
		}

		public Enumeration keys() {
			return frame.keys();
		}

		public void put(String name, ESRunObject value) {
			frame.put(name, value);
		}

		public Object remove(Object name) {
			return frame.remove(name);
		}

		public void setName(String name) {
			frame.setName(name);
		}

		public void setPrevious(FrameInterface previous) {
			this.previous = previous;
		}
	}
}
