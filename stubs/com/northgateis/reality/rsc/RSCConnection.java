/*
 * STAND-IN for the Northgate Reality client library (com.northgateis.reality.rsc), which
 * cannot be had. It is not part of Concerto: it holds only what RealityObject calls.
 */
package com.northgateis.reality.rsc;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A session with a Reality database. The stand-in's database lives in this JVM, so only
 * a host that names this machine (a loopback address) can be reached.
 */
public class RSCConnection {

	private String host, dbase, user, account;
	private boolean connected = false;

	public RSCConnection(String host, String dbase, String user, String account) {
		this.host = host;
		this.dbase = dbase;
		this.user = user;
		this.account = account;
	}

	/**
	 * Opens the session.
	 * @throws RSCException if the host cannot be reached
	 */
	public void connect() throws RSCException {
		try {
			if (host.length() > 0 && InetAddress.getByName(host).isLoopbackAddress()) {
				connected = true;
				return;
			}
		} catch (UnknownHostException e) {
		}
		throw new RSCException("Cannot reach host \"" + host + "\" for database " + dbase + ", user " + user + ", account " + account);
	}

	/**
	 * Closes the session.
	 */
	public void disconnect() {
		connected = false;
	}

	boolean isConnected() {
		return connected;
	}
}
