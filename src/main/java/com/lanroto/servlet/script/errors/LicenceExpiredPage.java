/*
 * Error page shown when the licence has expired. The configured page is dispatched with its URI
 * encoded and no parameters. The built-in fallback prints a notice ending with the servlet info
 * passed to the constructor.
 */
package com.lanroto.servlet.script.errors;

import com.lanroto.es.objectmodel.esglobal.GlobalObject;

import java.io.PrintWriter;

import javax.servlet.GenericServlet;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LicenceExpiredPage extends ErrorPage{

	private String servletInfo = null;

	public LicenceExpiredPage(String uri, GenericServlet servlet, HttpServletRequest request, HttpServletResponse response,
		String servletInfo){

		super(uri, servlet, request, response);

		this.servletInfo = servletInfo;

	}

	protected String createErrorPageUri(){

		return GlobalObject.EncodeURI(getUri());

	}

	/**
	 * Compares against the raw request URI, which includes the context path, so the configured uri
	 * must be given in that same form to be recognised.
	 */
	protected boolean isConfiguredUri(){

		return getUri().equals(request.getRequestURI());

	}

	protected void sendBuiltInPage(boolean customErrorPageFailed){

		try{

			((ServletResponse)response).setContentType("text/html");

			PrintWriter out = ((ServletResponse)response).getWriter();

			// This branch omits the notice's own servlet info line; sendError adds the servlet's
			// footer after it instead.
			if(customErrorPageFailed){

				out.println("<h2>Error generating error page.</h2>");
				out.println("<p>An error has occured generating the Licence Expired page</p>");

			}else{
				
				out.println("<h2>The Concerto Licence Has Expired.</h2>");

				out.println("<p>If you require a longer licence page please email ");

				out.println("<a href='mailto:support@vendor.example'>Vendor Pre Sales Support</a></p>");

				out.println("<hr>");

				out.println(new StringBuffer("<i>").append(servletInfo).append("</i>").toString());

			}

		}catch(Exception e){

			try{

				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			}catch(Exception e1){

			}

		}

	}

}
