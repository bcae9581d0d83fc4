/*
 * Serves debug connections on a socket, admitting a client only if the settings allow its IP
 * address; stopping closes and restarts the master session handler, then stops the server.
 */
package com.lanroto.debug;

import com.dradera.genericServer.GenericServer;
import com.dradera.threadpool.OneShotBureau;

import java.io.IOException;
import java.net.Socket;

public class ConcertoDebugServer
extends GenericServer{
	ConcertoDebugSettings debugSettings;

	public ConcertoDebugServer(int port,ConcertoDebugSession sessionHandler,ConcertoDebugSettings debugSettings) throws IOException{
		super(port,sessionHandler,new OneShotBureau());
		this.debugSettings = debugSettings;
	}

	protected boolean allowConnection(
		Socket s
	){
		// The numeric client address is checked, so allowed host names are resolved to addresses
		// before comparing.
		return(debugSettings.isClientScriptDebugHostAllowed(s.getInetAddress().getHostAddress()));
	}

	protected String getStartupMessage(){
		return(new String());
	}

	/**
	 * handlerMaster must be a MasterConcertoDebugSession, or these casts throw ClassCastException.
	 */
	public void stop(){
		((MasterConcertoDebugSession)handlerMaster).closeDebugHandler();
		((MasterConcertoDebugSession)handlerMaster).start();
		super.stop();
	}
}
