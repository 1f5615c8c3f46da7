package com.caldanor.protocol.server.callback;

import com.yk.DataPackage;

/**
 * 外部各种协议接收端的监听器接口,引入该接口主要是为了实现调用方的多线程并发处理
 * 
 *
 */
public interface IListener {
	public String getListenerName();
	public ListenerStatus getStatus();
	/**
	 * 消息回调处理
	 * @param value
	 */
	public void call(DataPackage value);
	/**
	 * 消息过滤
	 * @param value
	 * @return
	 */
	public boolean filter(DataPackage value);
}
