/*
 * Receives unicast UDP datagrams on a configured port and hands each read to UDPSingleHandlerImpl.
 * init reads port, timeOut and resetIntervalTime from the ConnectObj and initialises the handler.
 * start then blocks its caller: it opens a DatagramSocket, reads until an error or stop, closes,
 * pauses and reopens. stop, called from another thread, closes the shared socket so a blocked
 * receive fails, then clears runStatus.
 */
package com.caldanor.protocol.server.udp;

import com.caldanor.protocol.server.IProtocolServer;
import com.caldanor.protocol.server.config.ConnectObj;

import java.net.DatagramSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UDPServer 实现类
 *
 */
public class UDPSingleServer implements IProtocolServer{
	// 日志句柄
	private static Log log = LogFactory.getLog(UDPSingleServer.class);
	
	// 端口
	private int port;
	
	private UDPSingleHandlerImpl handler;
	
	private volatile boolean runStatus = false;
	
	// The thread running the current start(); a loop of an earlier start() ends when it wakes.
	private volatile Thread runThread = null;
	
	private ConnectObj connect = null;
	
	/**
	 * SO_TIMEOUT in ms when positive. For example, 2000 makes a quiet socket throw after 2 s,
	 * after which it is reopened once the pause ends.
	 */
	private int timeOut = 0;
	
	private volatile DatagramSocket ms = null;
	
	// 线程休息时间，单位是毫秒
	private long resetIntervalTime = 5000;
	
	@Override
	public void init(ConnectObj connect) {
		this.connect = connect;
		String portStr = this.connect.getParameter("port");
		// A missing or empty port only logs an error and leaves port 0, and DatagramSocket then
		// binds to any free port.
		if((portStr!=null)&&(!portStr.equals(""))){
			port = Integer.parseInt(portStr);
		}else{
			if(log.isErrorEnabled()){
				log.error("节点信息[port]配置错误,正确格式为[数字]");
			}
		}
		if(this.connect.getParameter("timeOut")!=null){
			timeOut = Integer.parseInt(this.connect.getParameter("timeOut"));
		}
		if(this.connect.getParameter("resetIntervalTime")!=null){
			resetIntervalTime = Integer.parseInt(this.connect.getParameter("resetIntervalTime"));
		}
		handler = new UDPSingleHandlerImpl();
		handler.init(this.connect);
		
	}

	@Override
	public boolean start(){
		if(log.isDebugEnabled()){
			String msg = "UDP单播协议启动中,port=["+port+"]runStatus=["+runStatus+"]";
			log.debug(msg);
		}
		if(runStatus){
			return runStatus;
		}
		runStatus = true;
		runThread = Thread.currentThread();
		// Open, read, close, pause, repeat. Only stop(), or a later start() taking over, ends the
		// loop; errors cause a reopen after resetIntervalTime ms.
		while(runStatus&&runThread==Thread.currentThread()){
			boolean start = false;
			try{
				ms = new DatagramSocket(port);
				if(timeOut >0)ms.setSoTimeout(timeOut);
				start = true;
			}catch(Exception e){
				if(log.isErrorEnabled()){
					String msg = "启动UDPSingleServer单播发生错误,port=["+port+"]";
					log.error(msg,e);
				}
			}
			try{
				while(runStatus&&start){
					// One datagram per call; a timeout, or stop() closing the socket, throws and
					// leads to the close step.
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
					ms.close();
				}
			}catch(Exception e){
				if(log.isErrorEnabled()){
					String msg = "关闭UDPSingleServer出错";
					log.error(msg,e);
				}
			}
			// The pause also follows a failed bind, so a port that is in use is retried every
			// resetIntervalTime ms.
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
			String msg = "UDPSingle协议关闭中,port=["+port+"]";
			log.debug(msg);
		}
		try{
			if(ms != null){
				ms.close();
			}
		}catch(Exception e){
			if(log.isErrorEnabled()){
				String msg = "关闭UDPSingleServer出错";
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
