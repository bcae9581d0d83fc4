package com.lanroto.xa.objectmodel.email;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * An e-mail message: the script sets the properties from, to (addresses
 * separated by commas), subject and body, and send() hands the message to
 * the SMTP host given to the constructor. Other mail settings (the port,
 * mail.smtp.port) are taken from the system properties.
 */
public class EmailObject extends ESObjectFunctions {
	private static final String ERROR = "error";
	private static final String FROM = "from";
	private static final String TO = "to";
	private static final String SUBJECT = "subject";
	private static final String BODY = "body";

	protected String host;

	public EmailObject(ESRunObject prototype, String host, ContextInterface ci) {
		super(EmailConstructor.ClassName, prototype, ci);
		this.host = host;
	}

	/**
	 * @return the string of a property, "" if it is not set
	 */
	protected String getString(String name) {
		try {
			return toString(get(name));
		} catch (NoSuchFieldException e) {
			return "";
		}
	}

	/**
	 * Sends the message.
	 *
	 * @return true, or false with the error property set
	 */
	public boolean send() {
		delete(ERROR);
		try {
			Properties props = new Properties(System.getProperties());
			props.put("mail.smtp.host", host);
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(getString(FROM)));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(getString(TO)));
			message.setSubject(getString(SUBJECT));
			message.setText(getString(BODY));
			Transport.send(message);
		} catch (Exception e) {
			put(ERROR, new ESObject(e.toString(), context));
			return false;
		}

		return true;
	}

	protected void scriptFunctions() {
		putBuiltIn("send", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				return new ESObject(send(), ci);
			}
		});
	}
}
