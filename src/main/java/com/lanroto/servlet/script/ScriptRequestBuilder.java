package com.lanroto.servlet.script;

import com.dradera.cgi.CGI;
import com.dradera.cgi.CGIParam;
import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.esobject.ObjectObject;
import com.lanroto.xa.XAContext;
import com.lanroto.xa.objectmodel.project.ProjectObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.Cookie;

/**
 * Builds the script objects of a request: the <code>request</code> object and
 * the <code>project</code> the requested file belongs to.
 * <P>
 * The request object holds <code>query</code> and <code>form</code> (the
 * parameters of the query string and of a url encoded form; a parameter given
 * several times is an Array), <code>cookies</code>, <code>headers</code>,
 * <code>pathInfo</code>, <code>secondaryPathInfo</code>, <code>locale</code>
 * and <code>remoteHost</code>; createSession() adds the session as
 * <code>jsession</code>.
 */
public class ScriptRequestBuilder {

	public static final String QUERY = "query";
	public static final String FORM = "form";
	public static final String COOKIES = "cookies";
	public static final String HEADERS = "headers";
	public static final String PATH_INFO = "pathInfo";
	public static final String SECONDARY_PATH_INFO = "secondaryPathInfo";
	public static final String LOCALE = "locale";
	public static final String REMOTE_HOST = "remoteHost";

	protected static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
	protected static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * Builds the request object, and hands the request and its locale to the
	 * context (for createSession and the locale of the page).
	 *
	 * @param req the request
	 * @param ctx the context of the page
	 * @param secondaryPathInfo the path that follows the script in the URI, or null
	 * @return the request object
	 */
	public static ESRunObject CreateRequest(ScriptRequestInterface req, XAContext ctx, String secondaryPathInfo) {
		ctx.setRequest(req);
		ctx.setLocale(req.getLocale());

		String encoding = req.getCharacterEncoding() == null ? DEFAULT_ENCODING : req.getCharacterEncoding();

		ESObject request = new ObjectObject(ctx.getPrototype("Object"), ctx);
		request.put(QUERY, ParamsObject(req.getQueryString(), encoding, ctx));
		request.put(FORM, ParamsObject(ReadForm(req), encoding, ctx));

		ESObject cookies = new ObjectObject(ctx.getPrototype("Object"), ctx);
		Cookie[] jcookies = req.getCookies();
		for (int i = 0; jcookies != null && i < jcookies.length; i++) {
			cookies.put(jcookies[i].getName(), new ESObject(jcookies[i].getValue(), ctx));
		}
		request.put(COOKIES, cookies);

		ESObject headers = new ObjectObject(ctx.getPrototype("Object"), ctx);
		Enumeration names = req.getHeaderNames();
		while (names != null && names.hasMoreElements()) {
			String name = (String) names.nextElement();
			headers.put(name, new ESObject(req.getHeader(name), ctx));
		}
		request.put(HEADERS, headers);

		request.put(PATH_INFO, new ESObject(EmptyIfNull(req.getPathInfo()), ctx));
		request.put(SECONDARY_PATH_INFO, new ESObject(EmptyIfNull(secondaryPathInfo), ctx));
		request.put(LOCALE, new ESObject(req.getLocale().toString(), ctx));
		request.put(REMOTE_HOST, new ESObject(EmptyIfNull(req.getRemoteHost()), ctx));

		return request;
	}

	/**
	 * Gets the project that a file belongs to: the configured project named by
	 * the first directory of its path.
	 *
	 * @param requestedFile the URI path of the file
	 * @param ctx the context of the page
	 * @return the project, or null if the file belongs to none
	 */
	public static ProjectObject GetProjectObject(String requestedFile, XAContext ctx) {
		if (requestedFile != null && requestedFile.startsWith("/")) {
			int end = requestedFile.indexOf('/', 1);
			if (end > 1) {
				String name = requestedFile.substring(1, end);
				if (ProjectObject.GetProjectVars(name) != null) {
					return ProjectObject.GetProject(name, ctx);
				}
			}
		}

		return null;
	}

	protected static String EmptyIfNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * An object of the parameters of a query string: a string per parameter,
	 * an Array of strings for one given several times.
	 */
	protected static ESObject ParamsObject(String query, String encoding, XAContext ctx) {
		ESObject params = new ObjectObject(ctx.getPrototype("Object"), ctx);
		if (query == null) {
			return params;
		}

		Hashtable table = CGI.ParseQueryString(query, encoding);
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			CGIParam param = (CGIParam) table.get(name);
			if (param.size() > 1) {
				ESArrayAccessInterface values = ctx.newArray(param.size());
				for (int i = 0; i < param.size(); i++) {
					values.put(i, new ESObject((String) param.elementAt(i), ctx));
				}
				params.put(name, values);
			} else {
				params.put(name, new ESObject(param.getValue(), ctx));
			}
		}

		return params;
	}

	/**
	 * Reads the body of a url encoded form.
	 *
	 * @return the body, or null if the request has no such body
	 */
	protected static String ReadForm(ScriptRequestInterface req) {
		String type = req.getContentType();
		if (type == null || !type.toLowerCase().startsWith(FORM_CONTENT_TYPE)) {
			return null;
		}

		try {
			InputStream in = req.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			return body.toString("ISO-8859-1");
		} catch (IOException e) {
			return null;
		}
	}
}
