package com.caldanor.protocol.server;

import com.caldanor.protocol.server.config.ConnectObj;

public interface IProtocolServer {
	/**
	 * 初始化监听服务
	 * @param connect
	 */
	public void init(ConnectObj connect);
	
	/**
	 * 监听服务停止
	 * @return
	 */
	public boolean stop();
	
	/**
	 * 启动监听服务
	 * @return
	 */
	public boolean start();
	
	/**
	 * 获取服务的运行状态
	 * @return
	 */
	public boolean getRunStatus();
	
}
