package com.dradera.cgi;

/**
 * A cookie to be sent to the client. Its string form is the value of a
 * <code>Set-Cookie</code> header.
 */
public class Cookie {

	protected String name;
	protected String value;
	protected String expires;
	protected String domain;
	protected String path;
	protected boolean secure = false;

	/**
	 * Constructor
	 *
	 * @param name the name of the cookie
	 * @param value the value of the cookie
	 */
	public Cookie(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Sets the expiry date of the cookie
	 *
	 * @param expires the date in RFC 1123 form, e.g. Sun, 06 Nov 1994 08:49:37 GMT
	 */
	public void setExpires(String expires) {
		this.expires = expires;
	}

	/**
	 * Sets the domain the cookie is sent to
	 *
	 * @param domain the domain
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Sets the path the cookie is sent for
	 *
	 * @param path the path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Sets whether the cookie is only sent over secure connections
	 *
	 * @param secure true for secure connections only
	 */
	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	/**
	 * Gets the value of the <code>Set-Cookie</code> header for this cookie
	 *
	 * @return e.g. <code>name=value; expires=Sun, 06 Nov 1994 08:49:37 GMT; path=/; secure</code>
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(name).append('=').append(value);
		if (expires != null)
			sb.append("; expires=").append(expires);
		if (domain != null)
			sb.append("; domain=").append(domain);
		if (path != null)
			sb.append("; path=").append(path);
		if (secure)
			sb.append("; secure");
		return sb.toString();
	}
}
