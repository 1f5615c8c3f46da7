/*
 * Runnable that calls start() on the given server, so callers can launch it on a new thread.
 */
package com.caldanor.protocol.startup;

import com.caldanor.protocol.server.IProtocolServer;

public class StartServer implements Runnable{
	
	private IProtocolServer protocolServer = null;
	
	public StartServer(IProtocolServer server){
		protocolServer = server;
	}

	public void run() {
		protocolServer.start();
	}

}
