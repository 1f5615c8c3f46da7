/*
 * Receives multicast UDP datagrams on an address and port given as "ip:port" in the
 * broadcast-address parameter, and hands each socket read to a configurable IUDPHandler. init must
 * run first: it parses that value, reads timeOut, resetIntervalTime and the handler class, and
 * initialises the handler. start blocks its caller in a loop: join the group, read until an error
 * or stop, close, sleep and reopen. stop, from another thread, closes the shared socket and clears
 * runStatus.
 */
package com.caldanor.protocol.server.udp;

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
public class UDPServer implements IProtocolServer{
	// 日志句柄
	private static Log log = LogFactory.getLog(UDPServer.class);
	
	// 广播地址
	private String address;
	
	// 广播端口
	private int port;
	
	/**
	 * Instantiated from handlerClassImpl when that parameter is set, else UDPHandlerImpl.
	 */
	private IUDPHandler handler;
	
	private volatile boolean runStatus = false;
	
	// The thread running the current start(); a loop of an earlier start() ends when it wakes.
	private volatile Thread runThread = null;
	
	private ConnectObj connect = null;
	
	/**
	 * Read timeout in ms when positive. At 3000 with no traffic, each socket lives about 3 s and
	 * is then closed and reopened after resetIntervalTime.
	 */
	private int timeOut = 0;
	private InetAddress  group = null;
	private volatile MulticastSocket ms = null;
	
	// 线程休息时间，单位是毫秒
	private long resetIntervalTime = 5000;
	
	@Override
	public void init(ConnectObj connect) {
		this.connect = connect;
		String broadcastAddress = this.connect.getParameter("broadcast-address");
		String[] addressParts = broadcastAddress.split(":");
		if(addressParts.length>1){
			address = addressParts[0];
			port = Integer.parseInt(addressParts[1]);
		}else{
			if(log.isErrorEnabled()){
				log.error("节点信息[broadcast-address]配置错误,正确格式为[ip:port]");
			}
		}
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
				// Multicast goes through the interface bound to the local host's own address.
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
