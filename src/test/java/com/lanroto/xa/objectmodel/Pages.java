package com.lanroto.xa.objectmodel;

import static org.junit.Assert.*;

import com.lanroto.cache.script.RunInterfaceSourceInterface;
import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.es.objectmodel.ESException;
import com.lanroto.resource.ConcertoResourceAccessorInterfaceImpl;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.LoaderInterfaceImpl;
import com.lanroto.resource.NotFoundException;
import com.lanroto.servlet.script.FragContext;
import com.lanroto.xa.XAWriterImpl;
import com.lanroto.xa.objectmodel.fragment.BasicLineMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs pages of a folder the way the servlet does: in a FragContext over the
 * folder, writing through an XAWriterImpl to a response that keeps the bytes.
 */
public class Pages {

	public final File root;

	public final FragContext context;

	/** the bytes the response got in binary mode */
	public final ByteArrayOutputStream sent = new ByteArrayOutputStream();

	/**
	 * A single loader decodes every source as UTF-8, the same encoding file() writes.
	 */
	protected final LoaderInterfaceImpl loader = new LoaderInterfaceImpl("UTF-8");

	protected final HttpServletResponse response;

	public Pages(File root) {
		this.root = root;
		final ConcertoResourceAccessorInterfaceImpl accessor = new ConcertoResourceAccessorInterfaceImpl(root.getPath());
		// Each uri is read and compiled once per Pages. Later calls return the same RunInterface
		// even if the file has changed on disk.
		context = new FragContext(new RunInterfaceSourceInterface() {
			/** the programs loaded, as the servlet's script cache keeps them */
			Hashtable programs = new Hashtable();

			public RunInterface getRunInterface(String uri) throws NotFoundException, LoadException {
				if (!programs.containsKey(uri)) {
					InputStream is = accessor.getResourceAsStream(uri);
					// A missing resource becomes NotFoundException instead of passing null to the
					// loader.
					if (is == null) {
						throw new NotFoundException(uri);
					}
					// Names not ending in .js are loaded the same way run loads page.html (first
					// argument true). .js files are loaded with false.
					programs.put(uri, loader.loadSource(!uri.endsWith(".js"), is, new BasicLineMap()));
				}
				return (RunInterface) programs.get(uri);
			}
		}, accessor);
		// Only getOutputStream and reset get real answers. A boolean method gets false and every
		// other method gets null, so a method with a primitive return type other than boolean
		// would fail unboxing.
		response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getOutputStream")) {
							// Each call makes a new stream, but they all append to the same sent
							// buffer.
							return new ServletOutputStream() {
								public void write(int b) {
									sent.write(b);
								}
							};
						}
						if (m.getName().equals("reset")) {
							sent.reset();
						}
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
		// Relative names are resolved from the root, so 'parts/menu.html' becomes
		// /parts/menu.html.
		context.setScriptPath("/");
		// This response object is registered once. Every run writes through the same proxy, so
		// sent keeps growing across runs until reset.
		context.put("response", new ScriptResponseObjectImpl("text/html", context, response));
	}

	public void file(String name, String text) throws Exception {
		File f = new File(root, name);
		// new File(root, name) always has a parent, so this never gets null, and 'docs/a.txt'
		// creates docs.
		f.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(f);
		os.write(text.getBytes("UTF-8"));
		os.close();
	}

	/**
	 * Runs the script as the server script of a page and gives the text written.
	 */
	public String run(String script) throws Exception {
		// A new writer for each run means text from an earlier run is not returned again.
		context.setWriter(new XAWriterImpl(response));
		// page.html is overwritten on every run and loaded directly, not through the cache above,
		// which would keep returning the first script.
		file("page.html", "<script runat=\"server\">" + script + "</script>");
		((ASTProgram) loader.loadSource(true, context.getResourceAsInputStream("/page.html"), new BasicLineMap())).run(context);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// In binary mode the bytes have already gone to sent, and this gives "".
		context.getWriter().flush(os, "UTF-8");
		return os.toString("UTF-8");
	}

	/**
	 * Runs a script that must end with an ESException whose message holds the text.
	 */
	public void assertError(String script, String text) throws Exception {
		try {
			run(script);
			// fail throws AssertionError, not ESException, so a script that runs cleanly is not
			// caught below.
			fail(script);
		} catch (ESException e) {
			// The message is the failure text, so the error that was actually thrown shows up.
			assertTrue(e.getMessage(), e.getMessage().indexOf(text) >= 0);
		}
	}
}
