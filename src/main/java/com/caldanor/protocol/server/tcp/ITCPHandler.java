/*
 * Configured once through init, then execute runs the accept loop on the given listening socket.
 */
package com.caldanor.protocol.server.tcp;

import com.caldanor.protocol.server.config.ConnectObj;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * TCP连接的服务处理
 * 
 *
 */
public interface ITCPHandler {

	public void init(ConnectObj connect);
	
	public void execute(ServerSocket listenServer) throws IOException;
}
