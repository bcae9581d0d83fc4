package com.lanroto.servlet.script;

import javax.servlet.http.HttpServletRequest;

/**
 * The request that ScriptServlet serves, as the script access, the auditors
 * and the request builder see it: the path info, servlet path, locale,
 * request URI and remote host of the HTTP request, and through it the
 * parameters, headers, cookies and session of the script's request object.
 */
public interface ScriptRequestInterface extends HttpServletRequest {
}
