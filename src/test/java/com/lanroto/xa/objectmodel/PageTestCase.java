package com.lanroto.xa.objectmodel;

import com.lanroto.cache.script.RunInterfaceSourceInterface;
import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.resource.ConcertoResourceAccessorInterfaceImpl;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.LoaderInterfaceImpl;
import com.lanroto.servlet.script.FragContext;
import com.lanroto.xa.XAWriterImpl;
import com.lanroto.xa.objectmodel.fragment.BasicLineMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs pages of a temporary document root as the servlet does: in a
 * FragContext over the folder, loaded by LoaderInterfaceImpl.
 */
public abstract class PageTestCase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected final LoaderInterfaceImpl loader = new LoaderInterfaceImpl("UTF-8");
	protected FragContext context;

	@Before
	public void setUpContext() {
		final ConcertoResourceAccessorInterfaceImpl accessor = new ConcertoResourceAccessorInterfaceImpl(folder.getRoot().getPath());
		context = new FragContext(new RunInterfaceSourceInterface() {
			public RunInterface getRunInterface(String uri) throws LoadException {
				return loader.loadSource(!uri.endsWith(".js"), accessor.getResourceAsStream(uri), new BasicLineMap());
			}
		}, accessor);
		context.setScriptPath("/");
	}

	protected File file(String name, String text) throws Exception {
		File f = new File(folder.getRoot(), name);
		FileOutputStream os = new FileOutputStream(f);
		os.write(text.getBytes("UTF-8"));
		os.close();
		return f;
	}

	/** runs the server script as the page /page.html; returns what it wrote */
	protected String run(String script) throws Exception {
		XAWriterImpl writer = new XAWriterImpl(null);
		context.setWriter(writer);
		file("page.html", "<script runat=\"server\">" + script + "</script>");
		((ASTProgram) loader.loadSource(true, context.getResourceAsInputStream("/page.html"), new BasicLineMap())).run(context);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		writer.flush(os, "UTF-8");
		return os.toString("UTF-8");
	}
}
