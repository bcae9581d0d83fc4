/*
 * Base for the servlet's error responses. Each subclass supplies the configured page URI, a test
 * for whether the failing request was that page, and a built-in HTML fallback. sendError chooses
 * between them. It forwards to or includes the configured page, or writes the built-in page when
 * no uri is set, when the configured page itself failed, or when dispatching fails.
 */
package com.lanroto.servlet.script.errors;

import java.io.PrintWriter;

import javax.servlet.GenericServlet;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ErrorPage{

	protected String uri = null;
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	protected GenericServlet servlet = null;
	/**
	 * When true the configured page is included into the current response instead of forwarded;
	 * the four-argument constructor leaves it false.
	 */
	protected boolean doInclude = false;

	public ErrorPage(
		String uri,
		GenericServlet servlet,
		HttpServletRequest request,
		HttpServletResponse response
	){
	
		this(
			false,
			uri,
			servlet,
			request,
			response
		);

	}

	public ErrorPage(
		boolean doInclude,
		String uri,
		GenericServlet servlet,
		HttpServletRequest request,
		HttpServletResponse response
	){
	
		setUri(uri);
		setRequest(request);
		setResponse(response);
		setServlet(servlet);
		setDoInclude(doInclude);

	}

	protected abstract String createErrorPageUri();

	/**
	* Escapes characters with special meaning in HTML
	*/

	protected static String escapeHtml(String s){

		// Null passes through unchanged; a StringBuffer append of that result writes the text
		// "null".
		if(s == null){

			return null;

		}

		StringBuffer sb = new StringBuffer(s.length());

		for(int i = 0; i < s.length(); i++){

			char c = s.charAt(i);

			switch(c){
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}

		}

		return sb.toString();

	}

	protected void footer(PrintWriter out){

		out.println("<hr>");

		out.println(new StringBuffer("<i>")
			.append(servlet.getServletInfo())
			.append("</i>").toString()
		);

	}

	public boolean getDoInclude(){

		return doInclude;

	}

	public HttpServletRequest getRequest(){

		return request;

	}

	protected String getRequestedPath(){

		String requestedPath = "";

		if(request != null){
		
			requestedPath = request.getPathInfo();

			if(requestedPath == null){

				requestedPath = request.getServletPath();

			}

		}

		return requestedPath;

	}

	public HttpServletResponse getResponse(){

		return response;

	}

	public GenericServlet getServlet(){

		return servlet;

	}

	public String getUri(){

		return uri;

	}

	/**
	* Returns whether or not the uri passed to this
	* erorr page is a configured uri
	*/

	protected abstract boolean isConfiguredUri();

	protected abstract void sendBuiltInPage(boolean customErrorPageFailed);

	/**
	 * Builds the target from the subclass, then dispatches through the servlet context. A null
	 * URI, a missing dispatcher or any dispatch exception all surface as PageSendException, so
	 * sendError can fall back.
	 */
	protected void sendConfiguredPage() throws PageSendException{

		String uri = createErrorPageUri();

		if(uri == null){

			throw new PageSendException("Failed to determine error page uri");

		}

		RequestDispatcher rd = servlet.getServletContext().getRequestDispatcher(uri);

		if(rd != null){

			try{

				if(doInclude){

					rd.include(request, response);

				}else{

					rd.forward(request, response);

				}

			}catch(Exception e){

				servlet.log("", e);

				throw new PageSendException(e.toString());
	
			}

		}else{

			throw new PageSendException(new StringBuffer("Failed to get request disptcher for error page ").append(uri).toString());

		}

	}

	/**
	* Sends the configured error page, or the built-in page
	* when none is configured or sending it fails
	*/

	public void sendError(){

		// isConfiguredUri is only reached with a non-null uri, which subclasses rely on when
		// calling getUri().equals.
		if(getUri() == null){

			sendBuiltInPage(false);

		}else{

			if(isConfiguredUri()){

				// The configured error page itself caused the error
				sendBuiltInPage(true);
	
				// The built-in page is followed by a footer with the servlet info; errors
				// obtaining the writer are ignored.
				try{

					footer(response.getWriter());

				}catch(Exception e2){

				}

			}else{

				try{

					sendConfiguredPage();

				}catch(PageSendException e){

					sendBuiltInPage(false);

				}

			}

		}

	}

	public void setDoInclude(boolean b){

		doInclude = b;

	}

	public void setRequest(HttpServletRequest request){

		this.request = request;

	}

	public void setResponse(HttpServletResponse response){

		this.response = response;

	}

	public void setServlet(GenericServlet servlet){

		this.servlet = servlet;

	}

	public void setUri(String uri){

		this.uri = uri;

	}

}
