package com.lanroto.xa;

/**
 * The script function forward(url): ends the page and forwards the request
 * to the url.
 */
public class ForwardMethod extends RedirectMethod {

	public ForwardMethod() {
		super(true);
	}
}
