/*
 * Error page for a page run that was aborted. It reuses the runtime error page's message,
 * configured-page URI and recursion test, and changes only the built-in HTML fallback.
 */
package com.lanroto.servlet.script.errors;

import com.lanroto.servlet.script.ExecutionException;

import java.io.PrintWriter;

import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AbortedRuntimeErrorPage extends RuntimeErrorPage{

	public AbortedRuntimeErrorPage(ExecutionException exception, long servletId, String uri, GenericServlet servlet, HttpServletRequest request, HttpServletResponse response, String requestURI){
	
		super(exception, servletId, uri, servlet, request, response, requestURI);

	}

	/**
	 * With customErrorPageFailed set, the heading reports that the configured page for this error
	 * was itself aborted, before the original error message is shown. Any failure while writing
	 * falls back to a bare 500 status.
	 */
	protected void sendBuiltInPage(boolean customErrorPageFailed){

		try{

			response.setContentType("text/html");

			PrintWriter out = response.getWriter();

			if(customErrorPageFailed){

				out.println("<h2>Aborted Page Error generating aborted error page.</h2>");
				out.println("<p>Generating the aborted error page has taken too long and the process terminated.</p>");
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

}
