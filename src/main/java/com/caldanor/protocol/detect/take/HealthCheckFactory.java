/*
 * Supplies the shared health check. The first call reads HealthCheckClassImpl from DetectConfig,
 * and later calls reuse the object that call built.
 */
package com.caldanor.protocol.detect.take;

import com.caldanor.protocol.detect.config.DetectConfig;
import com.xpoplarsoft.framework.utils.ClassFactory;

/**
 * 检测组件
 * 
 *
 */
public class HealthCheckFactory {

	private static IHealthCheck check = null;

	public static IHealthCheck getComponent() {
		if (check == null) {
			String classImpl = DetectConfig.getInstance().getParameter("HealthCheckClassImpl");
			// A null or empty setting falls back to HealthCheckImpl. Any other value is passed to
			// ClassFactory and the result is cast to IHealthCheck.
			if (classImpl == null || "".equals(classImpl)) {
				check = new HealthCheckImpl();
			} else {
				check = (IHealthCheck) ClassFactory.getInstance(classImpl);
			}
		}
		return check;
	}
}
