package com.lanroto.servlet.script;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The ScriptRequestInterface of an HTTP request served by ScriptServlet.
 */
public class ConcertoServiceRequest extends HttpServletRequestWrapper implements ScriptRequestInterface {

	/**
	 * Constructor
	 *
	 * @param request the HTTP request
	 */
	public ConcertoServiceRequest(HttpServletRequest request) {
		super(request);
	}
}
