/*
 * Error page for a script that failed while running. The exception message, stamped with the time
 * and servlet id, and the request URI go to the configured page as the errmsg and uri parameters.
 * The fallback prints the stamped message.
 */
package com.lanroto.servlet.script.errors;

import com.lanroto.es.objectmodel.esglobal.GlobalObject;
import com.lanroto.servlet.script.ExecutionException;

import java.io.PrintWriter;

import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RuntimeErrorPage extends RequestURIErrorPage{

	protected String exceptionMsg = null;

	public RuntimeErrorPage(ExecutionException exception, long servletId, String uri, GenericServlet servlet,
		HttpServletRequest request, HttpServletResponse response, String requestURI){

		super(uri, servlet, request, response, requestURI);

		setExceptionMsg(exception.getMessage(), servletId);

	}

	protected String createErrorPageUri(){

		return GlobalObject.EncodeURI(getUri()
			+ "?errmsg="
			+ getExceptionMsg()
			+ "&uri="
			+ getRequestURI());

	}

	public String getExceptionMsg(){

		return exceptionMsg;

	}

	/**
	 * Uses the servlet-relative path, so the configured uri must match the path info or servlet
	 * path, not the full request URI.
	 */
	protected boolean isConfiguredUri(){

		return getRequestedPath().equals(getUri());

	}

	protected void sendBuiltInPage(boolean customErrorPageFailed){

		try{

			response.setContentType("text/html");

			PrintWriter out = response.getWriter();

			if(customErrorPageFailed){

				out.println("<h2>Runtime Error generating runtime error page.</h2>");
				out.println(new StringBuffer("<p>An error has occured generating the configured runtime error page ")
					.append(escapeHtml(getUri())).append("</p>").toString());
				out.println("<br>");

				out.println("<h2>Page requested generating original error:</h2>");

			}else{
				
				out.println("<h2>An error has occured running a page.</h2>");

			}

			out.println("<br>");

			out.println(new StringBuffer("<p>Error Message: ").append(escapeHtml(getExceptionMsg())).toString());

		}catch(Exception e){

			try{

				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			}catch(Exception e1){

			}

		}

	}

	/**
	 * Called from the constructor. The stamp is the current milliseconds, then the id, so id 7 at
	 * time 1000 with message boom gives "1000-7: boom". A null message appears as the text null.
	 */
	public void setExceptionMsg(String exceptionMessage, long servletId){

		this.exceptionMsg = System.currentTimeMillis() + "-" + servletId + ": "
			+ exceptionMessage;

	}

}
