package com.lanroto.servlet.script;

import com.dradera.cgi.Cookie;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.esdate.DateObject;

import java.util.Enumeration;

import javax.servlet.http.HttpServletResponse;

/**
* This class is a helper class for <code>ScriptServlet</code>
* to update the http response from a response object.
*/

public class ScriptResponseHelper{

	private final static String XA_RESPONSE_NAME = "response";
	private final static String XA_CONTENT_TYPE_NAME = "contentType";
	private final static String XA_ENCODING_INCLUDE_CHARSET_NAME = "includeCharset";
	private final static String XA_CONTENT_LENGTH_NAME = "contentLength";
	private final static String XA_ENCODING_NAME = "encoding";
	private final static String XA_ENCODING_TYPE = "currentValue";
	private final static String XA_COOKIES_NAME = "cookies";
	private final static String XA_COOKIES_EXPIRES_NAME = "expires";
	private final static String XA_COOKIES_DOMAIN_NAME = "domain";
	private final static String XA_COOKIES_PATH_NAME = "path";
	private final static String XA_COOKIES_SECURE_NAME = "secure";

	private final static String HTTP_COOKIE_HEADER = "Set-Cookie";

	/**
	* This method builds a Cookie from the supplied name, cookie object and execution context.
	* @param name the name of the cookie
	* @param cookie the cookie object
	* @param ci the execution context
	* @return the built cookie
	*/

	protected static Cookie BuildCookie(String name, ESRunObject cookie, ContextInterface ci){
	
		// The cookie's own string value becomes its value. Expires, domain, path and secure are
		// optional and each is read in its own try, so a missing one leaves the others applied.
		Cookie jcookie = new Cookie(name, ((ESObjectValueInterface)cookie).stringValue());

		try{

			ESRunObject co_expires = ((ESObjectAccessInterface)cookie).get(ScriptResponseHelper.XA_COOKIES_EXPIRES_NAME);

			// A Date is formatted through its script-side toInternetTime method, and any other
			// value is used as its string form. If a Date has no toInternetTime, no expiry is set.
			if(co_expires instanceof DateObject){

				ESObject dateObject = (DateObject)co_expires;
			
				try{
	
					ESCallInterface ci_toInternetTime = (ESCallInterface)dateObject.get("toInternetTime");

					ESObjectValueInterface time = (ESObjectValueInterface)ci_toInternetTime.call( new ESRunObject[0], ci);

					jcookie.setExpires(time.stringValue());

				}catch(NoSuchFieldException e){

				}

			}else{

					jcookie.setExpires(((ESObjectValueInterface)co_expires).stringValue());

			}

		}catch(NoSuchFieldException e){

		}
		
		try{

			ESRunObject co_domain = ((ESObjectAccessInterface)cookie).get(ScriptResponseHelper.XA_COOKIES_DOMAIN_NAME);

			jcookie.setDomain(((ESObjectValueInterface)co_domain).stringValue());
						
		}catch(NoSuchFieldException e){
			//Not supplied
		}
		
		try{

			ESRunObject co_path = ((ESObjectAccessInterface)cookie).get(ScriptResponseHelper.XA_COOKIES_PATH_NAME);

			jcookie.setPath(((ESObjectValueInterface)co_path).stringValue());
						
		}catch(NoSuchFieldException e){
			//Not supplied
		}
		
		try{

			ESRunObject co_secure = ((ESObjectAccessInterface)cookie).get(ScriptResponseHelper.XA_COOKIES_SECURE_NAME);

			jcookie.setSecure(((ESObjectValueInterface)co_secure).booleanValue());
						
		}catch(NoSuchFieldException e){
			//Not supplied
		}

		return jcookie;
	
	}

	/**
	* This method updates the supplied response with the response object from the execution context.
	* @param hr the response object
	* @param ci the execution context to update
	* @param charsetStr The default character set to use
	* @see #UpdateHeaders(HttpServletResponse, ContextInterface, boolean, String)
	*/

	public static void UpdateHeaders(HttpServletResponse hr, ContextInterface ci, String charsetStr){

		// Uses deleteEntriesUpdated set to true, so applied cookies and content length are removed
		// from the response object.
		UpdateHeaders(hr, ci, true, charsetStr);

	}

	/**
	* This method updates the supplied response with the response object from the execution context.
	* @param hr the response object
	* @param ci the execution context to update
	* @param deleteEntriesUpdated Whether or not the cookie and content length entries are removed from the response object once applied
	* @param charsetStr The default character set to use
	*/

	public static void UpdateHeaders(HttpServletResponse hr, ContextInterface ci, boolean deleteEntriesUpdated,
		String charsetStr){

		try{

			// If the context has no response object, nothing in the HTTP response is changed.
			ESObjectAccessInterface oai = (ESObjectAccessInterface)ci.get(XA_RESPONSE_NAME);

			try{

				ESObjectAccessInterface cookies = (ESObjectAccessInterface)oai.get(ScriptResponseHelper.XA_COOKIES_NAME);

				// Each field name of the cookies object is a cookie name and adds one Set-Cookie
				// header. A failed lookup ends the loop, but headers already added stay.
				Enumeration<?> e = cookies.fields();

				try{

					while(e.hasMoreElements()){

						String name = (String)e.nextElement();
						Cookie cookie = BuildCookie(name, cookies.get(name), ci);

						hr.addHeader(HTTP_COOKIE_HEADER, cookie.toString());

					}

				}catch(NoSuchFieldException e1){

				}

				// Once removed, the cookies entry is not seen by the generic header pass below.
				if(deleteEntriesUpdated){

					oai.delete(ScriptResponseHelper.XA_COOKIES_NAME);

				}

			}catch(NoSuchFieldException e){

			}

			try{

				String contentType = ((ESObjectValueInterface)oai.get(ScriptResponseHelper.XA_CONTENT_TYPE_NAME))
					.stringValue();

				try{

					// The charset is appended only when a default charset is given and the
					// context's encoding.includeCharset is true. For example, "text/html" with
					// "UTF-8" becomes text/html; charset="UTF-8". If either entry is missing, the
					// type is set unchanged.
					if(charsetStr != null){

						ESObjectAccessInterface encoding = (ESObjectAccessInterface)ci.get(XA_ENCODING_NAME);
						boolean includeCharset = ((ESObjectValueInterface)encoding.get(ScriptResponseHelper.
							XA_ENCODING_INCLUDE_CHARSET_NAME)).booleanValue();

						if(includeCharset){

							contentType = contentType + "; charset=\"" + charsetStr
								+ "\"";

						}

					}

				}catch(NoSuchFieldException e){

				}

				hr.setContentType(contentType);
				// The content type entry is removed whatever deleteEntriesUpdated says, so the
				// header pass never sees it.
				oai.delete(ScriptResponseHelper.XA_CONTENT_TYPE_NAME);
			
			}catch(NoSuchFieldException e){


			}

			try{

				// The value must parse as a decimal int. A non-numeric or out-of-range value is
				// ignored, and its entry is left in place.
				hr.setContentLength(Integer.parseInt(((ESObjectValueInterface)oai.get(ScriptResponseHelper.XA_CONTENT_LENGTH_NAME))
					.stringValue()));

				if(deleteEntriesUpdated){

					oai.delete(ScriptResponseHelper.XA_CONTENT_LENGTH_NAME);

				}

			}catch(NoSuchFieldException e){

			}catch(NumberFormatException e){

			}

			// Remaining entries of the form "Name: value" become response headers
			Enumeration<?> e1 = oai.fields();

			try{

				while(e1.hasMoreElements()){

					String fieldName = (String)e1.nextElement();

					String str = ((ESObjectValueInterface)oai.get(fieldName)).stringValue();

					// Only the first colon splits, so "Refresh: 5; url=a:b" gives the name
					// "Refresh" and the value "5; url=a:b". Values with no colon, or with the
					// colon as the last character, are skipped. Entries left above by
					// deleteEntriesUpdated being false also pass through here.
					int indexOfSeparator = str.indexOf(':');

					if (indexOfSeparator!=-1 && (indexOfSeparator<(str.length()-1))){

						hr.addHeader(str.substring(0,indexOfSeparator).trim(), str.substring(indexOfSeparator+1,
							str.length()).trim());

					}

				}

			}catch(NoSuchFieldException e2){

			}

		}catch(NoSuchFieldException e){

			//We'll assume there isn't a response object.

		}

	}

}
