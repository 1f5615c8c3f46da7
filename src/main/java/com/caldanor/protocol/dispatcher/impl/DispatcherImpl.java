/*
 * Placeholder receiver. init ignores the connection, and dispatch only logs a start line and an
 * end line at info level, leaving the message unused.
 */
package com.caldanor.protocol.dispatcher.impl;

import com.caldanor.protocol.dispatcher.IDispatcher;
import com.caldanor.protocol.server.config.ConnectObj;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 默认的入口组件
 * 
 *
 */
public class DispatcherImpl implements IDispatcher {
	
	private static Log log = LogFactory.getLog(DispatcherImpl.class);

	@Override
	public void init(ConnectObj connect) {
		
	}

	@Override
	public void dispatch(byte[] message) {
		if (log.isInfoEnabled()) {
			log.info("组件[DispatcherImpl]开始执行");
		}
		
		if (log.isInfoEnabled()) {
			log.info("组件[DispatcherImpl]执行结束");
		}
	}

}
