/*
 * Runs one TCP listener described by a ConnectObj. init must come before start: it takes the
 * handler from the handlerClassImpl parameter, or TCPShortHandle by default. start binds the port
 * and hands the socket to the handler, and stop closes the socket, which makes TCPShortHandle's
 * loop return.
 */
package com.caldanor.protocol.server.tcp;

import com.caldanor.protocol.server.IProtocolServer;
import com.caldanor.protocol.server.config.ConnectObj;
import com.xpoplarsoft.framework.utils.ClassFactory;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TCP 服务
 * 
 *
 */
public class TCPServer implements IProtocolServer {
	private static Log log = LogFactory.getLog(TCPServer.class);
	private ServerSocket server = null;
	private ConnectObj connect = null;
	private boolean runStatus = false;	//运行状态
	private ITCPHandler handler;
	
	@Override
	public void init(ConnectObj connect) {
		this.connect = connect;
		if (this.connect.getParameter("handlerClassImpl") != null) {
			String handlerClassImpl = this.connect.getParameter("handlerClassImpl");
			this.handler = (ITCPHandler)ClassFactory.getInstance(handlerClassImpl);
		} else {
			this.handler = new TCPShortHandle();
		}
		this.handler.init(connect);
	}

	@Override
	public boolean stop() {
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
			}
			server = null;
		}
		runStatus = false;
		return true;
	}

	@Override
	public boolean start() {
		// A second start while already running returns true at once, without binding again.
		if (runStatus) {
			return runStatus;
		}
		int port = 0;
		try {
			port = Integer.parseInt(this.connect.getParameter("port"));
			server = new ServerSocket(port);
			runStatus = true;
			// With TCPShortHandle this blocks until the socket is closed, so start returns only
			// after stop or a failure.
			this.handler.execute(server);
		} catch (Exception e) {
			if(log.isErrorEnabled()) {
				log.error("启动SockctServer端口[" + port + "]服务启动失败",e);
			}
			runStatus = false;
		}	
		return runStatus;
	}

	@Override
	public boolean getRunStatus() {
		return this.runStatus;
	}
}
