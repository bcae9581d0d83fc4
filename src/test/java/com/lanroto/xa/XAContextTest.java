/*
 * Tests FragContext running server-script pages from a temporary folder, as the servlet does.
 * setUp builds a context whose program source loads each uri again on every call, then records the
 * link count. request() gives the context a fresh writer and script path. run() writes page.html
 * with "a" before the script and "b" after it, then loads and runs it. output() flushes the writer
 * as UTF-8. The tests cover exit, redirect and forward, reset, an interrupt from another thread,
 * and library calls.
 */
package com.lanroto.xa;

import static org.junit.Assert.*;

import com.lanroto.cache.script.RunInterfaceSourceInterface;
import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.InterruptException;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.resource.ConcertoResourceAccessorInterfaceImpl;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.LoaderInterfaceImpl;
import com.lanroto.servlet.script.FragContext;
import com.lanroto.xa.objectmodel.fragment.BasicLineMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XAContextTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final LoaderInterfaceImpl loader = new LoaderInterfaceImpl("UTF-8");
	private ConcertoResourceAccessorInterfaceImpl accessor;
	private FragContext context;
	private XAWriterImpl writer;
	/**
	 * This is the link count just after construction; tests check that a run, however it ends,
	 * leaves the count back at this value.
	 */
	private int baseLinks;

	@Before
	public void setUp() {
		accessor = new ConcertoResourceAccessorInterfaceImpl(folder.getRoot().getPath());
		context = new FragContext(new RunInterfaceSourceInterface() {
			public RunInterface getRunInterface(String uri) throws LoadException {
				// Any uri not ending in .js loads as a page with script blocks, and .js loads as
				// plain script. Nothing is cached, so each call parses the file again.
				return loader.loadSource(!uri.endsWith(".js"), accessor.getResourceAsStream(uri), new BasicLineMap());
			}
		}, accessor);
		baseLinks = context.getLinkCount();
		request();
	}

	/** what the servlet does at the start of a request */
	private void request() {
		// The writer has no response; its text is read only through flush in output().
		writer = new XAWriterImpl(null);
		context.setWriter(writer);
		context.setScriptPath("/");
	}

	private void file(String name, String text) throws Exception {
		FileOutputStream os = new FileOutputStream(new File(folder.getRoot(), name));
		os.write(text.getBytes("UTF-8"));
		os.close();
	}

	/** runs the server script as a page of the folder */
	private void run(String script) throws Exception {
		// The text around the script shows how far the page got: "a1b" means it ran to the end,
		// and "a1" means it stopped before the trailing text.
		file("page.html", "a<script runat=\"server\">" + script + "</script>b");
		ASTProgram page = (ASTProgram) loader.loadSource(true, context.getResourceAsInputStream("/page.html"), new BasicLineMap());
		page.run(context);
	}

	private String output() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		writer.flush(os, "UTF-8");
		return os.toString("UTF-8");
	}

	@Test
	public void exitEndsThePageQuietlyWithTheOutputSoFarAndLeavesNoFrameLinked() throws Exception {
		try {
			// exit inside f ends f, its caller and the page alike, so neither write(2), write(3)
			// nor the trailing "b" is reached, and ExitException comes out of run.
			run("function f() { write(1); exit(); write(2); } f(); write(3);");
			fail();
		} catch (ExitException e) {
		}
		assertEquals("a1", output());
		assertEquals(baseLinks, context.getLinkCount());
	}

	@Test
	public void redirectAndForwardEndThePageWithTheTargetAndTheirKind() throws Exception {
		String[] functions = { "redirect", "forward" };
		for (int i = 0; i < functions.length; i++) {
			try {
				// The target is evaluated before the call, so 'next.html?n=' + 2 gives
				// next.html?n=2. Both runs write to the same writer, which is why the output ends
				// as "aa".
				run(functions[i] + "('next.html?n=' + (1 + 1)); write(2);");
				fail(functions[i]);
			} catch (RedirectException e) {
				assertEquals("next.html?n=2", e.getFilename());
				assertEquals(i == 1, e.isForward());
			}
		}
		assertEquals("aa", output());
	}

	@Test
	public void resetFreesTheResourceUsersAndClearsTheRequestButKeepsTheProviders() throws Exception {
		final int[] freed = new int[1];
		ResourceFreeInterface user = new ResourceFreeInterface() {
			public void freeResources() {
				freed[0]++;
				// The user removes itself while being freed. Although it was added twice, the test
				// expects it to be freed only once.
				context.removeResourceUser(this);
			}
		};
		context.addResourceUser(user);
		context.addResourceUser(user);
		context.setTemporaryDirectoryProvider(new TemporaryDirectoryProviderInterface() {
			public File getTemporaryDirectory() {
				return folder.getRoot();
			}
		});
		// Both the var and the undeclared global end up in the context, and after reset both must
		// be gone.
		run("var v = 1; g = 2;");
		context.setEncoding("UTF-8");
		context.setLocale(Locale.FRENCH);
		// A link with no matching unlink, as an error would leave behind; reset must bring the
		// count back to its base.
		context.link("left by an error");
		context.interrupt();

		context.reset();
		assertEquals(1, freed[0]);
		assertEquals(0, context.getResourceHogs().length);
		String[] names = { "v", "g" };
		for (int i = 0; i < names.length; i++) {
			try {
				context.get(names[i]);
				fail(names[i]);
			} catch (NoSuchFieldException e) {
			}
		}
		assertEquals(baseLinks, context.getLinkCount());
		assertNull(context.getWriter());
		assertNull(context.getScriptPath());
		assertNull(context.getEncoding());
		assertNull(context.getLocale());
		assertFalse(context.interruptRequested());
		// The temporary directory provider survives reset: getTmpDir gives "//" followed by the
		// absolute path with forward slashes.
		assertEquals("//" + folder.getRoot().getAbsolutePath().replace(File.separatorChar, '/'),
				((ESObjectValueInterface) context.getTmpDir()).stringValue());

		// Reset clears the writer and script path, so they must be set again before the next page
		// can run.
		request();
		run("write(1);");
		assertEquals("a1b", output());
	}

	@Test(timeout = 10000)
	public void interruptFromAnotherThreadStopsARunningLoop() throws Exception {
		// The thread interrupts after 200 ms. The endless loop must see the flag and throw
		// InterruptException; the timeout fails the test if it never stops.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				context.interrupt();
			}
		}.start();
		try {
			run("while (true) { }");
			fail();
		} catch (InterruptException e) {
		}
		// The flag stays set after the loop stops; in the reset test above, only reset clears it.
		assertTrue(context.interruptRequested());
	}

	@Test(timeout = 10000)
	public void aLibraryFunctionCallingAnotherOfItsLibraryCanSetAGlobal() throws Exception {
		// a reaches b through library. b sets g = 5 and returns 1, so a returns 2, and the page
		// writes 2 + 5 between the surrounding texts, giving "a7b".
		file("lib.js", "function a() { return library.b() + 1; }\nfunction b() { g = 5; return 1; }");
		run("var lib = new Library('lib.js'); write(lib.a() + g);");
		assertEquals("a7b", output());
	}
}
