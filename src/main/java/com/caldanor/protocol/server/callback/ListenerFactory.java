/*
 * Keeps listeners grouped by protocol name and fans each incoming data package out to them on a
 * fixed thread pool. register appends, getListener and logout match listener names
 * case-insensitively, and putData submits one task for each listener whose filter accepts the
 * package. Every method that touches the map is synchronized on the instance, but the callbacks
 * run later on pool threads, outside that lock.
 */
package com.caldanor.protocol.server.callback;

import com.xpoplarsoft.framework.parameter.SystemParameter;
import com.yk.DataPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 监听接口工厂类
 *
 */
public class ListenerFactory {
	private static Log log = LogFactory.getLog(ListenerFactory.class);
	
	/**
	 * Maps a protocol name to its listeners in registration order; register does no duplicate
	 * check, so the same listener can appear twice.
	 */
	private Map<String,List<IListener>>contain = new HashMap<String,List<IListener>>();
	private ExecutorService executor ;
	private static ListenerFactory instance;
	
	public synchronized static ListenerFactory getInstance() {
		if (instance == null) {
			instance = new ListenerFactory();
		}
		return instance;
	}
	
	/**
	 * 初始化消息回调处理的线程池
	 */
	public ListenerFactory() {
		// The ListenerPoolSize system parameter sets the pool size, with 100 threads when it is
		// null or empty; a non-numeric value makes parseInt throw and construction fail.
		String listenerPoolSize = SystemParameter.getInstance().getParameter("ListenerPoolSize");
		if (listenerPoolSize == null || "".equals(listenerPoolSize)) {
			executor = Executors.newFixedThreadPool(100);
		} else {
			int poolSize = Integer.parseInt(listenerPoolSize);
			executor = Executors.newFixedThreadPool(poolSize);
		}
	}
	
	/**
	 * 注册监听者
	 * @param protocolName
	 * @param component
	 * @return
	 */
	public synchronized int register(String protocolName,IListener component) {
		if (log.isDebugEnabled()) {
			log.debug("开始注册监听者组件,protocolName=[" + protocolName + "]ListenerName=[" + component.getListenerName() + "]");
		}
		List<IListener> listenerList = this.contain.get(protocolName);
		if (listenerList == null) {
			listenerList = new ArrayList<IListener>();
			this.contain.put(protocolName,listenerList);
		}
		listenerList.add(component);
		// Returns the list size after the add, e.g. 2 for the second listener registered under a
		// protocol.
		return listenerList.size();
		
	}
	
	/**
	 * 根据协议名称及监听名称获取协议接收的监听者
	 * @param protocolName
	 * @param listenerName
	 * @return
	 */
	public synchronized IListener getListener(String protocolName,String listenerName) {
		List<IListener> listenerList = this.contain.get(protocolName);
		IListener listener = null;
		if (listenerList != null) {
			// The first match in registration order wins, and null comes back for an unknown
			// protocol or name; a null listenerName throws here.
			for (int i = 0;i < listenerList.size() ;i ++ ) {
				if(listenerName.equalsIgnoreCase(listenerList.get(i).getListenerName())) {
					listener = listenerList.get(i);
					return listener;
				}
			}
		}
		return listener;
		
	}
	
	
	/**
	 * 注销监听器
	 * @param protocolName
	 * @param listenerName
	 * @return
	 */
	public synchronized boolean logout(String protocolName,String listenerName) {
		if (log.isDebugEnabled()) {
			log.debug("开始注销listener组件,protocolName=[" + protocolName + "]listenerName[" + listenerName + "]的监听者");
		}
		List<IListener> listenerList = this.contain.get(protocolName);
		if (listenerList != null) {
			int index = -1;
			// The loop keeps going after a match, so with duplicate names the last one is removed;
			// at most one entry goes per call, and true is returned either way.
			for (int i=0;i < listenerList.size();i++) {
				if(listenerName.equalsIgnoreCase(listenerList.get(i).getListenerName())) {
					index = i;
				}
			}
			if (index > -1) {
				listenerList.remove(index);
				if(log.isDebugEnabled()) {
					log.debug("成功注销监听者组件");
				}
			}
		}
		return true;
	}
	
	/**
	 * 清空监听者
	 * @return
	 */
	public synchronized boolean clear() {
		for(Map.Entry<String, List<IListener>> entry : this.contain.entrySet()) {
			 entry.getValue().clear();
		
		}
		this.contain.clear();
		return true;
	}
	
	/**
	 * 调用监听者回调方法
	 * @param protocolName
	 * @param tmPackage
	 */
	public synchronized void putData(String protocolName,DataPackage tmPackage) {
		List<IListener> listenerList = this.contain.get(protocolName);
		if (listenerList != null) {
			for (IListener listener : listenerList) {
				// filter runs on the calling thread while the lock is held; only the accepted
				// packages reach the pool.
				if (listener.filter(tmPackage)) {
					this.executor.execute(new ExectorThread(tmPackage,listener));
				}
			}
		}
	}
}
