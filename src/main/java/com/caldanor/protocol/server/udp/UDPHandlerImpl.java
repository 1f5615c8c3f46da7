/*
 * Default IUDPHandler. Each execute reads one datagram from the given multicast socket, copies
 * exactly the bytes received and passes them to an IDispatcher. init chooses that dispatcher from
 * dispatcherClassImpl, or uses DispatcherImpl, and initialises it.
 */
package com.caldanor.protocol.server.udp;

import com.caldanor.protocol.dispatcher.DispatcherFactory;
import com.caldanor.protocol.dispatcher.IDispatcher;
import com.caldanor.protocol.dispatcher.impl.DispatcherImpl;
import com.caldanor.protocol.server.config.ConnectObj;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用户需要自定义可以继承该类
 *
 */
public class UDPHandlerImpl implements IUDPHandler {
	// 日志句柄
	private static Log log = LogFactory.getLog(UDPHandlerImpl.class);
	private ConnectObj connect = null;
	/**
	 * Receive buffer size in bytes; receive truncates any longer datagram to this length.
	 */
	private int reviceDataLength = 8192;
	
	private IDispatcher dispatcher;
	
	@Override
	public void init(ConnectObj connect){
		this.connect = connect;
		if(this.connect.getParameter("revicedata-length")!=null){
			reviceDataLength = Integer.parseInt(this.connect.getParameter("revicedata-length"));
		}
		if(this.connect.getParameter("dispatcherClassImpl")!=null){
			String dispatcherClassImpl = this.connect.getParameter("dispatcherClassImpl");
			dispatcher = DispatcherFactory.getDispatcher(dispatcherClassImpl);
		}else{
			dispatcher = new DispatcherImpl();
		}
		dispatcher.init(connect);
	}
	
	@Override
	public void execute(MulticastSocket ms) throws IOException{
		byte[] buf = new byte[this.reviceDataLength];
		DatagramPacket dp = new DatagramPacket(buf,this.reviceDataLength);
		// Blocks until a datagram arrives or the socket timeout elapses; IOExceptions propagate to
		// the server's loop.
		ms.receive(dp);
		int dataLen = dp.getLength();
		if(log.isDebugEnabled()){
			String msg = "实际接收到的数据长度为["+dataLen+"]";
			log.debug(msg);
		}
		byte[] dataBuf = new byte[dataLen];
		// A 100-byte datagram yields a 100-byte array, not 8192. A fresh array on each call lets
		// the dispatcher keep it.
		System.arraycopy(buf, 0, dataBuf, 0, dataLen);
		dispatcher.dispatch(dataBuf);
	}
	
	
}
