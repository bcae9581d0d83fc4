package com.lanroto.utils.jmx;

import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.HtmlAdaptorServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The HTML adaptor of the JMX console, listening on 127.0.0.1 only.
 * HtmlAdaptorServer listens on every interface and has no setting for the
 * address, so the listening socket is made here and handed to it.
 */
public class LocalHtmlAdaptorServer extends HtmlAdaptorServer {

	public static final String ADDRESS = "127.0.0.1";

	/**
	 * Constructor
	 *
	 * @param port the port of the console
	 * @param users the users who may open the console
	 */
	public LocalHtmlAdaptorServer(int port, AuthInfo[] users) {
		super(port, users);
	}

	/**
	 * Binds the listening socket of the adaptor to 127.0.0.1.
	 */
	protected void doBind() throws CommunicationException, InterruptedException {
		try {
			Field listener = HtmlAdaptorServer.class.getDeclaredField("sockListen");
			listener.setAccessible(true);
			listener.set(this, new ServerSocket(getPort(), 2 * getMaxActiveClientCount(), InetAddress.getByName(ADDRESS)));
		} catch (Exception e) {
			throw new CommunicationException(e);
		}
	}
}
