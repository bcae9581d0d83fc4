package com.lanroto.xa;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;

/**
 * The script function redirect(url): ends the page and sends the client to
 * the url.
 */
public class RedirectMethod extends ESBuiltinFunctionObject {

	protected boolean forward;

	public RedirectMethod() {
		this(false);
	}

	/**
	 * @param forward true to forward the request instead
	 */
	protected RedirectMethod(boolean forward) {
		super(1);
		this.forward = forward;
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		String url = "";
		if (args.length > 0 && args[0] instanceof ESObjectValueInterface) {
			url = ((ESObjectValueInterface) args[0]).stringValue();
		}
		throw new RedirectException(url, forward);
	}
}
