/*
 * Error page for a script that failed to load. The cause becomes one message, taken from a parse
 * error first, then a wrapped exception, then the load exception's own message. The message, real
 * URI and request URI go to the configured page as query parameters. The built-in page prints
 * them, preferring values already present as request parameters.
 */
package com.lanroto.servlet.script.errors;

import com.lanroto.es.objectmodel.esglobal.GlobalObject;
import com.lanroto.resource.LoadException;
import com.lanroto.servlet.script.PageLoadException;

import java.io.PrintWriter;

import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadErrorPage extends RequestURIErrorPage{

	protected PageLoadException loadException = null;

	public LoadErrorPage(PageLoadException loadException, String uri, GenericServlet servlet, HttpServletRequest request,
		HttpServletResponse response, String requestURI){

		super(uri, servlet, request, response, requestURI);

		setLoadException(loadException);

	}

	/**
	 * Returns the empty string when there is no cause or the cause carries none of the three kinds
	 * of detail.
	 */
	protected String buildErrMsg(){

		LoadException cause = null;
		String errMsg = "";

		cause = loadException.getLoadException();

		if(cause != null){

			if(cause.hasParseException()){

				errMsg = cause.getParseException().getMessage();

			}else if(cause.hasException()){

				errMsg = cause.getException().getMessage();

			}else if(cause.hasMessage()){

				errMsg = cause.getMessage();

			}

		}

		return errMsg;

	}

	protected String createErrorPageUri(){

		String realuri = "";

		// The context path is prefixed; a null real URI yields just the context path.
		realuri = request.getContextPath() + (loadException.getRealUri() == null ? "" :
			loadException.getRealUri());

		String reqpath = getRequestURI();

		String errmsg = "";

		errmsg = buildErrMsg();

		// Values are joined as they are, and the whole string is then passed to EncodeURI. For
		// example, uri /err.es with real URI /app/x.es gives
		// /err.es?realuri=/app/x.es&reqpath=...&errmsg=... before encoding.
		return GlobalObject.EncodeURI(getUri() + "?realuri="
			+ realuri
			+ "&reqpath="
			+ reqpath
			+ "&errmsg="
			+ errmsg);

	}

	public PageLoadException getLoadException(){

		return loadException;

	}

	/**
	 * Compares with the real URI without the context path, unlike the realuri parameter built
	 * above.
	 */
	protected boolean isConfiguredUri(){

		return getUri().equals(loadException.getRealUri());

	}

	protected void sendBuiltInPage(boolean customErrorPageFailed){

		try{

			response.setContentType("text/html");

			PrintWriter out = response.getWriter();

			if(customErrorPageFailed){

				String errmsg = buildErrMsg();

				out.println("<h2>Error generating error page.</h2>");
				out.println(new StringBuffer("<p>An error has occured generating the configured error page ")
					.append(escapeHtml(getUri())).append("</p>").toString());
					out.println(new StringBuffer("<p>").append(escapeHtml(errmsg)).append("</p><br>").toString());

				out.println("<h2>Page requested generating original error:</h2>");

			}else{
				
				out.println("<h2>An error has occured loading a page.</h2>");

			}

			out.println("<br>");

			// When the failing request is the configured page itself, it carries the parameters
			// built by createErrorPageUri, so those describe the original failure.
			String realuri = request.getParameter("realuri") == null ? loadException.getRealUri() : request.getParameter("realuri");

			String reqpath = request.getParameter("reqpath") == null ? getRequestURI() : request.getParameter("reqpath");

			String errmsg = request.getParameter("errmsg") == null ? buildErrMsg() : request.getParameter("errmsg");

			out.println(new StringBuffer("<p>Requested uri : ").append(escapeHtml(reqpath)).append("</p>").toString());

			out.println(new StringBuffer("<p>Uri Generating error : ").append(escapeHtml(realuri)).append("</p>").toString());

			out.println(new StringBuffer("<p>Error Message : ").append(escapeHtml(errmsg)).append("</p>").toString());

		}catch(Exception e){

			try{

				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			}catch(Exception e1){

			}

		}

	}

	public void setLoadException(PageLoadException loadException){

		this.loadException = loadException;

	}

}
