/*
 * Adds a caller-supplied request URI, kept apart from the servlet request, which subclasses pass
 * to the configured page and print in their fallbacks.
 */
package com.lanroto.servlet.script.errors;

import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class RequestURIErrorPage extends ErrorPage{

	protected String requestURI = "";

	public RequestURIErrorPage(String uri, GenericServlet servlet, HttpServletRequest request,
		HttpServletResponse response, String requestURI){

		super(uri, servlet, request, response);

		setRequestURI(requestURI);

	}

	public String getRequestURI(){

		return requestURI;

	}

	public void setRequestURI(String requestURI){

		this.requestURI = requestURI;

	}


}
