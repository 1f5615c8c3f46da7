package com.caldanor.protocol.detect.take;

/**
 * 接管
 * 
 *
 */
public interface ITake {
	
	/**
	 * 启动服务
	 * @return true 可用，false 不可用
	 */
	public  boolean start();
	
	/**
	 * 停止服务
	 * @return true 可用，false 不可用
	 */
	public  boolean stop();
	
	/**
	 * 获取运行状态
	 * @return
	 */
	public  boolean getRunStatus();
	
}
