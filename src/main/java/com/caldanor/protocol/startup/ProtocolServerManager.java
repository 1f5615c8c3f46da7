/*
 * Keeps each named protocol server in one of two concurrent maps, waiting (built and initialised
 * but not running) or running, and moves it between them as it is started or stopped.
 * addProtocolServer, or the TCP and UDP helpers that fill in a ConnectObj for it, creates the
 * instance through ClassFactory and either launches it or parks it in waiting. Each move updates
 * both maps inside a block synchronized on the class, so the put into one map and the remove from
 * the other happen as a pair. Starting means launching StartServer on a new thread, so a failure
 * inside start() is not seen here.
 */
package com.caldanor.protocol.startup;

import com.caldanor.protocol.server.IProtocolServer;
import com.caldanor.protocol.server.config.ConnectObj;
import com.caldanor.protocol.server.tcp.TCPServer;
import com.caldanor.protocol.server.udp.UDPServer;
import com.xpoplarsoft.framework.utils.ClassFactory;

import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProtocolServerManager {
	
	private static Log log = LogFactory.getLog(ProtocolServerManager.class);

	private static ConcurrentHashMap<String,IProtocolServer> runningContain = new ConcurrentHashMap<String,IProtocolServer>();
	private static ConcurrentHashMap<String,IProtocolServer> waitingContain = new ConcurrentHashMap<String,IProtocolServer>();
	
	public static IProtocolServer getProtocolServerRunning(String connectName){
		
		return runningContain.get(connectName);
		
	}
	public static IProtocolServer getProtocolServerWaiting(String connectName){
		
		return waitingContain.get(connectName);
		
	}
	
	public static boolean removeProtocolServerFromWaiting(String connectName){
		if(waitingContain.containsKey(connectName)){
			waitingContain.remove(connectName);
			return true;
		}
		return false;
	}
	/**
	 * stop() moves the server from running to waiting, so the remove that follows drops it from
	 * both maps; a name that is not running, or whose stop throws, gives false and is left as it
	 * was.
	 */
	public static boolean removeProtocolServerFromRunning(String connectName){
		if(runningContain.containsKey(connectName) && stop(connectName)){
			waitingContain.remove(connectName);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true when the server is parked in waiting or its thread is launched, and false when
	 * launching fails (the instance then stays in waiting) or when a running server cannot be
	 * stopped and restarted.
	 */
	public static boolean addProtocolServer(ConnectObj conf){
		if(log.isInfoEnabled()){
			log.info("组件[ProtocolServerManager][addProtocolServer]开始执行");
		}
		boolean flag = false;
		if(!runningContain.containsKey(conf.getName())){
			IProtocolServer protocolServer = (IProtocolServer) ClassFactory.getInstance(conf.getClassImpl());
			protocolServer.init(conf);
			if(conf.getStartup()){
			
				try{
					if(log.isDebugEnabled()){
						log.debug("connect server[" + conf.getName() + "]启动中");
					}
					new Thread(new StartServer(protocolServer)).start();
				}catch(Exception e){
					if(log.isErrorEnabled()){
						log.error("connect server[" + conf.getName() + "]启动失败",e);
					}
					waitingContain.put(conf.getName(), protocolServer);
					return false;
				}
				synchronized(ProtocolServerManager.class){
					runningContain.put(conf.getName(), protocolServer);
					waitingContain.remove(conf.getName());
				}
				return true;
			}
			waitingContain.put(conf.getName(), protocolServer);
			return true;
		}else{
			// already running: stop it, swap in a freshly initialised instance and start again
			if(stop(conf.getName())){
				IProtocolServer protocolServer = (IProtocolServer) ClassFactory.getInstance(conf.getClassImpl());
				protocolServer.init(conf);
				// stop() has just put the old instance under this name in waiting, so replace
				// finds the key and swaps in the new one before start() moves it to running. If
				// stop fails, the old instance keeps running and false is returned.
				waitingContain.replace(conf.getName(), protocolServer);
				flag = start(conf.getName());
			}
		}
		
		return flag;
	}
	
	public static boolean addTCPServer(String name,boolean startup,String port,String dispatcherClassImpl,int executorPoolSize){
		ConnectObj con = new ConnectObj();
		con.setName(name);
		con.setStartup(startup);
		con.setClassImpl(TCPServer.class.getName());
		con.setParameter("port", port);
		con.setParameter("dispatcherClassImpl",dispatcherClassImpl);
		// The pool size is stored as text, for example 8 becomes "8".
		con.setParameter("executorPoolSize",executorPoolSize+"");
		return ProtocolServerManager.addProtocolServer(con);
		
	}
	public static boolean addUDPServer(String name,boolean startup,String broadcastAddress,String dispatcherClassImpl,int revicedataLength){
		ConnectObj con = new ConnectObj();
		con.setName(name);
		con.setStartup(startup);
		con.setClassImpl(UDPServer.class.getName());
		con.setParameter("broadcast-address", broadcastAddress);
		// The length goes in as text under the revicedata-length key, for example 1024 becomes
		// "1024".
		con.setParameter("revicedata-length", revicedataLength+"");
		con.setParameter("dispatcherClassImpl",dispatcherClassImpl);
		return ProtocolServerManager.addProtocolServer(con);
		
	}
	
	public static boolean startAll(){
		if(log.isInfoEnabled()){
			log.info("组件[ProtocolServerManager][startAll]开始执行");
		}
		
		// Names whose thread launched are collected here and then moved from waiting to running
		// together in one synchronized block; a name whose launch throws stays in waiting.
		ConcurrentHashMap<String,IProtocolServer> tempContain = new ConcurrentHashMap<String,IProtocolServer>();
		
		for (Entry<String, IProtocolServer> entry : waitingContain.entrySet()) {
			IProtocolServer protocolServer = entry.getValue();
			try{
				new Thread(new StartServer(protocolServer)).start();
				tempContain.put(entry.getKey(), entry.getValue());
				
			}catch(Exception e){
				if(log.isErrorEnabled()){
					log.error("connect server[" + entry.getKey() + "]启动失败",e);
				}
			}
		}
		
		synchronized(ProtocolServerManager.class){
			
			runningContain.putAll(tempContain);
			for (Entry<String, IProtocolServer> entry : tempContain.entrySet()) {
				waitingContain.remove(entry.getKey());
			}
		
		}
		
		
		return true;
	}
	
	public static boolean start(String connectName){
		if(log.isInfoEnabled()){
			log.info("组件[ProtocolServerManager][start]开始执行[" + connectName + "]");
		}
		// Only a waiting server can be started; a running or unknown name returns false.
		if(waitingContain.containsKey(connectName)){
			IProtocolServer protocolServer = waitingContain.get(connectName);
			
			try{
				
				new Thread(new StartServer(protocolServer)).start();
				// Logged as soon as the thread is launched, before the server's start() has run.
				if(log.isInfoEnabled()){
					log.info("connect server[" + connectName + "]启动成功");
				}
				
				synchronized(ProtocolServerManager.class){
					runningContain.put(connectName, protocolServer);
					waitingContain.remove(connectName);
				}
				return true;
			}catch(Exception e){
				if(log.isErrorEnabled()){
					log.error("connect server[" + connectName + "]启动失败",e);
				}
				return false;
			}
			
			
		}
		return false;
	}
	
	public static boolean stop(String connectName){
		if(log.isInfoEnabled()){
			log.info("组件[ManageServer][stop]开始执行[" + connectName + "]");
		}
		if(runningContain.containsKey(connectName)){
			IProtocolServer protocolServer = runningContain.get(connectName);
			try{
				// stop() runs on the calling thread; if it throws, the server stays in running and
				// false is returned.
				protocolServer.stop();
				
				synchronized(ProtocolServerManager.class){
					waitingContain.put(connectName, protocolServer);
					runningContain.remove(connectName);
				}
				
				return true;
			}catch(Exception e){
				if(log.isErrorEnabled()){
					log.error("connect server[" + connectName + "]停止失败",e);
				}
			}
		}
		return false;
	}
	public static boolean stopAll(){
		
		ConcurrentHashMap<String,IProtocolServer> tempContain = new ConcurrentHashMap<String,IProtocolServer>();
		
		// Each server is stopped in turn on this thread; only those whose stop returned normally
		// are moved to waiting, the rest stay in running, and the method still returns true.
		for (Entry<String, IProtocolServer> entry : runningContain.entrySet()) {
			IProtocolServer protocolServer = entry.getValue();
			try{
				protocolServer.stop();
				tempContain.put(entry.getKey(), entry.getValue());
				
			}catch(Exception e){
				if(log.isErrorEnabled()){
					log.error("connect server[" + entry.getKey() + "]停止失败",e);
				}
			}
		}
		
		synchronized(ProtocolServerManager.class){
			
			waitingContain.putAll(tempContain);
			for (Entry<String, IProtocolServer> entry : tempContain.entrySet()) {
				runningContain.remove(entry.getKey());
			}
		}
		
		
		return true;
	}
}
