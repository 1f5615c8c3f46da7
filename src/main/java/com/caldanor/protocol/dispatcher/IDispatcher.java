/*
 * Receiver contract: init hands over connection settings, and dispatch receives raw message bytes.
 */
package com.caldanor.protocol.dispatcher;

import com.caldanor.protocol.server.config.ConnectObj;

/**
 * 协议接收入口组件接口(应用配置)
 * 
 * 
 */
public interface IDispatcher {

	public void init(ConnectObj connect);

	/**
	 * 接收(将数据发向固定目标)
	 * 
	 * @param message
	 */
	public void dispatch(byte[] message);

}
