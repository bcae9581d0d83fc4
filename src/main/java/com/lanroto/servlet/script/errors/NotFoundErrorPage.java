/*
 * Error page for a request whose resource was not found. The exception message goes to the
 * configured page as the msg parameter, and the fallback prints the requested URI and that
 * message.
 */
package com.lanroto.servlet.script.errors;

import com.lanroto.es.objectmodel.esglobal.GlobalObject;
import com.lanroto.resource.NotFoundException;

import java.io.PrintWriter;

import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NotFoundErrorPage extends ErrorPage{

	protected NotFoundException notFoundException = null;

	public NotFoundErrorPage(String uri, GenericServlet servlet, NotFoundException notFoundException, HttpServletRequest request,
		HttpServletResponse response){

		super(uri, servlet, request, response);

		setNotFoundException(notFoundException);

	}

	protected String createErrorPageUri(){

		return GlobalObject.EncodeURI(getUri()
			+ "?msg="
			+ notFoundException.getMessage());

	}

	/**
	 * The configured page is recognised only when the exception message equals the configured uri
	 * exactly.
	 */
	protected boolean isConfiguredUri(){

		return getUri().equals(notFoundException.getMessage());

	}

	/**
	 * Unlike the other pages, a failure here answers with status 404 instead of 500, and the
	 * output ignores customErrorPageFailed.
	 */
	protected void sendBuiltInPage(boolean customErrorPageFailed){

		response.setContentType("text/html");

		try{

			PrintWriter out = response.getWriter();

			out.println("<h2>Requested page was not found</h2><br>");

			out.println(new StringBuffer("<p>Requested URI ")
				.append(escapeHtml(request.getContextPath()))
				.append(escapeHtml(request.getServletPath()))
				.append(escapeHtml(request.getPathInfo() == null ? "" : request.getPathInfo()))
				.append("</p>").toString());

			if(notFoundException != null) out.println(new StringBuffer("<p>Message ").append(escapeHtml(notFoundException.getMessage())).
				append("</p>").toString());

		}catch(Exception e){

			try{

				response.sendError(HttpServletResponse.SC_NOT_FOUND);

			}catch(Exception e1){

			}

		}

	}

	public void setNotFoundException(NotFoundException notFoundException){

		this.notFoundException = notFoundException;

	}

}
