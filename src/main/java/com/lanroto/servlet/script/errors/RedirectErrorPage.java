/*
 * Error page for a failed redirect. The redirect target's filename goes to the configured page as
 * the redirect parameter, and the fallback prints that target.
 */
package com.lanroto.servlet.script.errors;

import com.lanroto.es.objectmodel.esglobal.GlobalObject;
import com.lanroto.xa.RedirectException;

import java.io.PrintWriter;

import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectErrorPage extends ErrorPage{

	protected RedirectException redirect = null;

	public RedirectErrorPage(RedirectException redirect, String uri, GenericServlet servlet, HttpServletRequest request,
		HttpServletResponse response){

		super(uri, servlet, request, response);

		setRedirect(redirect);

	}

	protected String createErrorPageUri(){

		return GlobalObject.EncodeURI(getUri()
			+ "?redirect="
			+ redirect.getFilename());

	}

	public RedirectException getRedirect(){

		return redirect;

	}

	protected boolean isConfiguredUri(){

		return getRequestedPath().equals(getUri());

	}

	protected void sendBuiltInPage(boolean customErrorPageFailed){

		try{

			response.setContentType("text/html");

			PrintWriter out = response.getWriter();

			// Used when the configured page was itself the failing request; sendError then appends
			// the footer.
			if(customErrorPageFailed){

				out.println("<h2>Error generating redirect error page</h2>");
				out.println(new StringBuffer("<p>An error has occured generating the configured redirect error page ")
					.append(escapeHtml(getUri())).append("</p>").toString());
				out.println("<br>");

				out.println("<h2>Page requested generating original error:</h2>");

			}else{
				
				out.println("<h2>An error has occured redirecting to a URL.</h2>");

			}

			out.println("<br>");

			out.println(new StringBuffer("<p>Target Url: ").append(escapeHtml(redirect.getFilename())).toString());

		}catch(Exception e){

			try{

				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			}catch(Exception e1){

			}

		}

	}

	public void setRedirect(RedirectException redirect){

		this.redirect = redirect;

	}

}
