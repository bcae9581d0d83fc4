/*
 * Sends mail from a page through a GreenMail SMTP server on a free port, passed in through the
 * mail.smtp.port system property. PAGE sends one message to two recipients and writes what send()
 * returns and the error property.
 */
package com.lanroto.xa.objectmodel.email;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lanroto.xa.objectmodel.PageTestCase;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;

/**
 * Messages sent from a page through GreenMail on 127.0.0.1, its port given as mail.smtp.port.
 */
public class EmailObjectTest extends PageTestCase {

	/**
	 * The comma-separated to list becomes two recipients. The body holds a non-ASCII letter, which
	 * must arrive unchanged.
	 */
	private static final String PAGE = "var m = new Email('127.0.0.1'); m.from = 'shop@example.com'; m.to = 'ann@example.com, bob@example.com';"
			+ "m.subject = 'Order'; m.body = 'Sent \u00e9'; write(m.send() + ' ' + m.error);";

	@After
	public void clearPort() {
		// Clearing the property keeps later tests from using a port whose server has stopped.
		System.clearProperty("mail.smtp.port");
	}

	@Test
	public void sendsAMessageToEachRecipient() throws Exception {
		// Port 0 with dynamicPort lets GreenMail pick any free port.
		GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		mail.start();
		try {
			System.setProperty("mail.smtp.port", Integer.toString(mail.getSmtp().getPort()));
			assertEquals("true undefined", run(PAGE));
			MimeMessage[] got = mail.getReceivedMessages();
			// GreenMail keeps one copy of the message for each recipient, so two messages arrive.
			assertEquals(2, got.length);
			assertEquals("Order", got[0].getSubject());
			assertEquals("shop@example.com", got[0].getFrom()[0].toString());
			assertEquals(2, got[0].getRecipients(Message.RecipientType.TO).length);
			assertEquals("Sent \u00e9", got[0].getContent());
		} finally {
			mail.stop();
		}
	}

	@Test
	public void noServerGivesFalseAndTheError() throws Exception {
		GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		mail.start();
		System.setProperty("mail.smtp.port", Integer.toString(mail.getSmtp().getPort()));
		// The server is started and then stopped so the port is known but nothing listens on it;
		// send() then gives false and a connection error.
		mail.stop();
		String out = run(PAGE);
		assertTrue(out, out.startsWith("false com.sun.mail.util.MailConnectException: Couldn't connect to host"));
	}
}
