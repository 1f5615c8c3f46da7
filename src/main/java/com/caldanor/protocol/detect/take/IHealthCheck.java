package com.caldanor.protocol.detect.take;

/**
 * 检测服务是否可用
 *
 */
public interface IHealthCheck {
	
	/**
	 * 检测服务是否可用
	 * @return true 可用，false 不可用
	 */
	boolean check();
	
}
