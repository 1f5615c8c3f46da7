package com.caldanor.protocol.detect.take;

/**
 * 默认检测服务(每次调用返回true,认为本服务时可用的)
 * 
 *
 */
public class HealthCheckImpl implements IHealthCheck {

	/**
	 * 检测服务是否可用
	 * @return true 可用，false 不可用
	 */
	@Override
	public boolean check() {
		// Always available, so HealthManager never demotes a master because of this check.
		return true;
	}

}
