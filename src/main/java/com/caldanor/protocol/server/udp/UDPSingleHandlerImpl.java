/*
 * Unicast counterpart of UDPHandlerImpl, used by UDPSingleServer. init picks the receive size and
 * dispatcher from the ConnectObj. Each execute reads one datagram from a DatagramSocket and
 * dispatches a copy trimmed to its real length. It does not implement IUDPHandler, so it takes a
 * plain DatagramSocket.
 */
package com.caldanor.protocol.server.udp;

import com.caldanor.protocol.dispatcher.DispatcherFactory;
import com.caldanor.protocol.dispatcher.IDispatcher;
import com.caldanor.protocol.dispatcher.impl.DispatcherImpl;
import com.caldanor.protocol.server.config.ConnectObj;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UDP单播数据处理类
 *
 */
public class UDPSingleHandlerImpl {
	// 日志句柄
	private static Log log = LogFactory.getLog(UDPSingleHandlerImpl.class);
	private ConnectObj connect = null;
	/**
	 * Bytes per receive, default 8192; longer datagrams are cut to this size.
	 */
	private int reviceDataLength = 8192;
	
	private IDispatcher dispatcher;
	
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
	
	public void execute(DatagramSocket ms) throws IOException{
		byte[] buf = new byte[this.reviceDataLength];
		DatagramPacket dp = new DatagramPacket(buf,this.reviceDataLength);
		ms.receive(dp);
		int dataLen = dp.getLength();
		if(log.isDebugEnabled()){
			String msg = "实际接收到的数据长度为["+dataLen+"]";
			log.debug(msg);
		}
		byte[] dataBuf = new byte[dataLen];
		// For example, 64 bytes received into an 8192-byte buffer give a 64-byte array to the
		// dispatcher.
		System.arraycopy(buf, 0, dataBuf, 0, dataLen);
		dispatcher.dispatch(dataBuf);
	}
	
	
}
