/*
 * Runs a page that calls createSession and getTmpDir. The request is a proxy whose session reports
 * its id as S1, and the temporary directory provider points at the test folder.
 */
package com.lanroto.xa.objectmodel;

import static org.junit.Assert.*;

import com.lanroto.xa.TemporaryDirectoryProviderInterface;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class XAObjectsTest extends PageTestCase {

	/** a stand-in of the servlet API: answers getSession and getId; other methods give null, 0 or true */
	private static Object fake(Class type, final Object session) {
		return Proxy.newProxyInstance(XAObjectsTest.class.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getSession")) {
					// Only getSession(true) gives the session, so createSession has to ask for it
					// with true.
					return Boolean.TRUE.equals(args[0]) ? session : null;
				}
				// A proxy must not return null for a primitive return type, because unboxing null
				// throws, so long methods get 0 and boolean methods get true.
				if (method.getReturnType() == long.class || method.getReturnType() == boolean.class) {
					return method.getReturnType() == long.class ? (Object) Long.valueOf(0) : Boolean.TRUE;
				}
				return method.getName().equals("getId") ? "S1" : null;
			}
		});
	}

	@Test
	public void createSessionAndGetTmpDirFromAPage() throws Exception {
		context.setRequest((HttpServletRequest) fake(HttpServletRequest.class, fake(HttpSession.class, null)));
		context.setTemporaryDirectoryProvider(new TemporaryDirectoryProviderInterface() {
			public File getTemporaryDirectory() {
				return folder.getRoot();
			}
		});
		file("made.txt", "");
		// made.txt is in the root, which is also the temporary directory, so the file is found and
		// exists() prints true.
		assertEquals("S1 true", run("var s = createSession(); write(s.id + ' ' + new File(getTmpDir() + '/made.txt').exists());"));
	}
}
