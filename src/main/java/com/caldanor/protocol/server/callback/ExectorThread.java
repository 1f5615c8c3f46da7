/*
 * Wraps one data package and one listener as a Runnable, so a thread pool can deliver the package
 * through the listener's call method; the listener's name is logged first at debug level.
 */
package com.caldanor.protocol.server.callback;

import com.yk.DataPackage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 监听器的执行处理线程
 * 
 *
 */
public class ExectorThread implements Runnable {
	private static Log log = LogFactory.getLog(ExectorThread.class);
	private DataPackage data = null;
	private IListener listener = null;
	
	
	
	/**
	 * @param value
	 * @param listener
	 */
	public ExectorThread(DataPackage value, IListener listener) {
		this.data = value;
		this.listener = listener;
	}



	@Override
	public void run() {
		if(log.isDebugEnabled()) {
			log.debug("向监听者[" + this.listener.getListenerName() + "]发送数据");
		}
		this.listener.call(data);
	}

}
