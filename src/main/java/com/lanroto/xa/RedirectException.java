package com.lanroto.xa;

/**
 * Thrown by redirect(url) and forward(url): ends the page, which the servlet
 * then redirects or forwards to the target.
 */
public class RedirectException extends RuntimeException {

	protected String filename;

	protected boolean forward;

	/**
	 * @param filename the target
	 * @param forward true to forward the request, false to redirect the client
	 */
	public RedirectException(String filename, boolean forward) {
		super(filename);
		this.filename = filename;
		this.forward = forward;
	}

	/**
	 * @return the target
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * @return true to forward the request, false to redirect the client
	 */
	public boolean isForward() {
		return forward;
	}
}
