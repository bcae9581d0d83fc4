/*
 * Builds the script's Email objects from one optional argument, the SMTP host; both call and
 * construct return a new EmailObject on this constructor's prototype, so calling Email without new
 * gives the same result as new Email.
 */
package com.lanroto.xa.objectmodel.email;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

/**
 * Constructs an Email object: <code>new Email(smtpHost)</code>.
 */
public class EmailConstructor extends ESConstructor {
	public static final int ConstructorLength = 1;
	public static final String ClassName = "Email";

	public EmailConstructor(ContextInterface ci) {
		super(ClassName, ConstructorLength, ci.getPrototype("Object"), ci);
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
		return construct(args, ci);
	}

	/**
	 * @param args the SMTP host
	 */
	public ESRunObject construct(ESRunObject[] args, ContextInterface ci) {
		// A missing or null first argument leaves the host as the empty string instead of failing
		// here.
		String host = "";
		if (args.length > 0 && args[0] != null) {
			host = toString(args[0]);
		}

		return new EmailObject(getEsPrototype(), host, ci);
	}
}
