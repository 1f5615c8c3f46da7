/*
 * Builds protocol servers from the ConnectConfig entries and starts or stops them by name. Each
 * start runs IProtocolServer.start() on its own new thread through StartServer. init() must run
 * first: it launches servers whose startup flag is set at once and keeps the others in the static
 * contain map, which startAll, start, stop and stopAll then act on. That map is a plain HashMap
 * shared by every static method with no locking.
 */
package com.caldanor.protocol.startup;

import com.caldanor.protocol.server.IProtocolServer;
import com.caldanor.protocol.server.config.ConnectConfig;
import com.caldanor.protocol.server.config.ConnectObj;
import com.xpoplarsoft.framework.utils.ClassFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ManageServer {
	
	private static Log log = LogFactory.getLog(ManageServer.class);

	/**
	 * Keyed by connect name; holds only servers whose startup flag is false, created and
	 * initialised by init but not yet started.
	 */
	private static Map<String,IProtocolServer> contain = new HashMap<String,IProtocolServer>();
	
	public static IProtocolServer getProtocolServer(String connectName){
		
		return contain.get(connectName);
		
	}
	
	/**
	 * Returns the live map itself, so changes the caller makes are seen by every other method
	 * here.
	 */
	public static Map<String,IProtocolServer> getProtocolContain(){
		
		return contain;
		
	}
	
	/**
	 * Always returns true. A name already in contain is skipped, so a second init keeps the first
	 * instance of a non-startup server, while startup servers are built and launched again on each
	 * call. Exceptions from creating or initialising a non-startup server are not caught here and
	 * leave init.
	 */
	public static boolean init(){
		if(log.isInfoEnabled()){
			log.info("组件[ManageServer][init]开始执行");
		}
		ConnectConfig config = ConnectConfig.getInstance();
		Map<String,ConnectObj> map = config.getConnectContain();
		IProtocolServer protocolServer = null;
		for (Entry<String, ConnectObj> entry : map.entrySet()) {
			ConnectObj connectObj = entry.getValue();
			if(connectObj.getStartup()){
				// servers flagged for startup are launched right away and not kept in the container
				try{
					protocolServer = (IProtocolServer) ClassFactory.getInstance(connectObj.getClassImpl());
					protocolServer.init(connectObj);

					if(log.isDebugEnabled()){
						log.debug("connect server[" + connectObj.getName() + "]启动中");
					}
					new Thread(new StartServer(protocolServer)).start();
				}catch(Exception e){
					if(log.isErrorEnabled()){
						log.error("connect server[" + connectObj.getName() + "]启动失败",e);
					}
				}
			}else{
				if(!contain.containsKey(connectObj.getName())){
					protocolServer = (IProtocolServer) ClassFactory.getInstance(connectObj.getClassImpl());
					protocolServer.init(connectObj);
					contain.put(connectObj.getName(), protocolServer);
				}
			}
		}
		
		return true;
	}
	
	public static boolean startAll(){
		if(log.isInfoEnabled()){
			log.info("组件[ManageServer][startAll]开始执行");
		}
		for (Entry<String, IProtocolServer> entry : contain.entrySet()) {
			IProtocolServer protocolServer = entry.getValue();
			try{
				// The catch only sees failures in creating or starting the thread; anything thrown
				// by the server's start() happens on the new thread.
				new Thread(new StartServer(protocolServer)).start();
			}catch(Exception e){
				if(log.isErrorEnabled()){
					log.error("connect server[" + entry.getKey() + "]启动失败",e);
				}
			}
		}
		return true;
	}
	
	public static boolean start(String connectName){
		if(log.isInfoEnabled()){
			log.info("组件[ManageServer][start]开始执行[" + connectName + "]");
		}
		if(contain.containsKey(connectName)){
			IProtocolServer protocolServer = contain.get(connectName);
			// Success is logged once the thread is launched, before start() has run; unknown names
			// are ignored and still return true.
			new Thread(new StartServer(protocolServer)).start();

			if(log.isInfoEnabled()){
				log.info("connect server[" + connectName + "]启动成功");
			}
		}
		return true;
	}
	
	public static boolean stop(String connectName){
		if(log.isInfoEnabled()){
			log.info("组件[ManageServer][stop]开始执行[" + connectName + "]");
		}
		if(contain.containsKey(connectName)){
			IProtocolServer protocolServer = contain.get(connectName);
			try{
				// stop() runs on the calling thread, and the server stays in contain so it can be
				// started again.
				protocolServer.stop();
			}catch(Exception e){
				if(log.isErrorEnabled()){
					log.error("connect server[" + connectName + "]停止失败",e);
				}
			}
		}
		return true;
	}
	public static boolean stopAll(){
		for (Entry<String, IProtocolServer> entry : contain.entrySet()) {
			IProtocolServer protocolServer = entry.getValue();
			try{
				protocolServer.stop();
			}catch(Exception e){
				if(log.isErrorEnabled()){
					log.error("connect server[" + entry.getKey() + "]停止失败",e);
				}
			}
		}
		return true;
	}
}
