/*
 * Receives multicast UDP datagrams on the message address and port read from the single Satellite,
 * and feeds each socket read to a configurable IUDPHandler. init must come first: it reads the
 * address and port, takes timeOut, resetIntervalTime and the handler class from the ConnectObj,
 * and initialises the handler. start blocks the calling thread for as long as the server runs.
 * stop, run from another thread, closes the shared socket so a pending read fails, then clears
 * runStatus so start returns after its pause.
 */
package com.caldanor.protocol.server.udp;

import com.caldanor.device.Satellite;
import com.caldanor.device.SatelliteFactory;
import com.caldanor.protocol.server.IProtocolServer;
import com.caldanor.protocol.server.config.ConnectObj;
import com.xpoplarsoft.framework.utils.ClassFactory;

import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UDPServer 实现类
 *
 */
public class MessageServer implements IProtocolServer{
	// 日志句柄
	private static Log log = LogFactory.getLog(MessageServer.class);
	
	// 广播地址
	private String address;
	
	// 广播端口
	private int port;
	
	/**
	 * Taken from the handlerClassImpl parameter when present, else UDPHandlerImpl; init is called
	 * on it before any start.
	 */
	private IUDPHandler handler;
	
	private volatile boolean runStatus = false;
	
	// The thread running the current start(); a loop of an earlier start() ends when it wakes.
	private volatile Thread runThread = null;
	
	private ConnectObj connect = null;
	
	/**
	 * SO_TIMEOUT in ms, applied only when positive. For example, 2000 makes an idle socket throw
	 * after 2 s, which closes it and reopens it after the pause.
	 */
	private int timeOut = 0;
	private InetAddress  group = null;
	private volatile MulticastSocket ms = null;
	
	// 线程休息时间，单位是毫秒
	private long resetIntervalTime = 5000;
	
	@Override
	public void init(ConnectObj connect) {
		this.connect = connect;
		Satellite satellite = SatelliteFactory.getInstance().getSingleSatellite();
		address = satellite.getMessageAddress();
	
		// Throws NumberFormatException if the message port is not a whole number.
		port = Integer.parseInt(satellite.getMessagePort());
		if(this.connect.getParameter("timeOut")!=null){
			timeOut = Integer.parseInt(this.connect.getParameter("timeOut"));
		}
		if(this.connect.getParameter("resetIntervalTime")!=null){
			resetIntervalTime = Integer.parseInt(this.connect.getParameter("resetIntervalTime"));
		}
		if(this.connect.getParameter("handlerClassImpl")!=null){
			String handlerClassImpl = this.connect.getParameter("handlerClassImpl");
			handler = (IUDPHandler)ClassFactory.getInstance(handlerClassImpl);
		}else{
			handler = new UDPHandlerImpl();
		}
		handler.init(this.connect);
		
	}

	@Override
	public boolean start(){
		if(log.isDebugEnabled()){
			String msg = "UDP协议启动中,address=["+address+"]port=["+port+"]runStatus=["+runStatus+"]";
			log.debug(msg);
		}
		if(runStatus){
			return runStatus;
		}
		runStatus = true;
		runThread = Thread.currentThread();
		// Open, read, close, pause, repeat. Only stop() clearing runStatus, or a later start()
		// taking over, leaves this loop. Errors only cause a reopen after resetIntervalTime ms.
		while(runStatus&&runThread==Thread.currentThread()){
			boolean start = false;
			try{
				group = InetAddress.getByName(address);
				ms = new MulticastSocket(port);
				// Uses the network interface that carries the address of the local host.
				ms.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getLocalHost()));
				ms.joinGroup(group);
				if(timeOut >0)ms.setSoTimeout(timeOut);
				start = true;
			}catch(Exception e){
				if(log.isErrorEnabled()){
					String msg = "启动UDPServer发生错误,address=["+address+"]port=["+port+"]";
					log.error(msg,e);
				}
			}
			try{
				while(runStatus&&start){
					// Returns after one datagram; a socket timeout, or the close done by stop(),
					// throws and moves on to the close step below.
					handler.execute(ms);
				}
			}catch(Exception e){
				if(log.isErrorEnabled()){
					String msg = "接收数据发生错误";
					log.error(msg,e);
				}
			}
			try{
				if(ms != null){
					try{
						ms.leaveGroup(group);
					}finally{
						ms.close();
					}
				}
			}catch(Exception e){
				if(log.isErrorEnabled()){
					String msg = "关闭UDPServer出错";
					log.error(msg,e);
				}
			}
			try{
				Thread.sleep(resetIntervalTime);
			}catch(InterruptedException e){
			}
			
		}

		return true;
	}

	@Override
	public boolean stop() {
		if(log.isDebugEnabled()){
			String msg = "UDP协议关闭中,address=["+address+"]port=["+port+"]";
			log.debug(msg);
		}
		try{
			if(ms != null){
				try{
					ms.leaveGroup(group);
				}finally{
					ms.close();
				}
			}
		}catch(Exception e){
			if(log.isErrorEnabled()){
				String msg = "关闭UDPServer出错";
				log.error(msg,e);
			}
		}
		ms = null;

		runStatus = false;

		return true;
	}
	@Override
	public boolean getRunStatus(){
		return runStatus;
	}
}
