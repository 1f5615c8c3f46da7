/*
 * Receives multicast UDP datagrams on the data address and port read from the single Satellite,
 * and hands each socket read to a configurable IUDPHandler. init must run first: it reads the
 * address and port, takes timeOut, resetIntervalTime and the handler class from the ConnectObj,
 * and initialises the handler. start then blocks its caller in a loop. Each pass joins the group,
 * calls handler.execute until an error or stop, closes the socket, sleeps and reopens. stop is
 * called from another thread: it closes the shared socket and clears runStatus so the loop ends.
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

public class DataServer implements IProtocolServer{
	// 日志句柄
	private static Log log = LogFactory.getLog(DataServer.class);
	
	// IP地址
	private String address;
	
	// 端口号
	private int port;
	
	/**
	 * Chosen in init from the handlerClassImpl parameter, otherwise UDPHandlerImpl; each execute
	 * call performs one receive.
	 */
	private IUDPHandler handler;
	
	private volatile boolean runStatus = false;
	
	// The thread running the current start(); a loop of an earlier start() ends when it wakes.
	private volatile Thread runThread = null;
	
	private ConnectObj connect = null;
	
	/**
	 * Receive timeout in ms; 0 leaves reads blocking. With timeOut=3000 and no traffic, a read
	 * fails after 3 s, so with the default 5000 ms pause the socket is reopened about every 8 s.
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
		address = satellite.getDataAddress();
	
		// A non-numeric port string throws NumberFormatException here, before any handler is
		// created.
		port = Integer.parseInt(satellite.getDataPort());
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
		while(runStatus&&runThread==Thread.currentThread()){
			boolean start = false;
			try{
				group = InetAddress.getByName(address);
				ms = new MulticastSocket(port);
				// Binds the multicast traffic to the interface that holds the local host's own
				// address.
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
			// An interrupt only shortens the pause; the loop condition is checked again straight
			// after.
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
