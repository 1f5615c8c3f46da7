/*
 * Supplies the shared ITake. The first call reads TakeClassImpl. A null or empty value gives
 * TakeImpl, any other value the ClassFactory object for that name, and the result is reused.
 */
package com.caldanor.protocol.detect.take;

import com.caldanor.protocol.detect.config.DetectConfig;
import com.xpoplarsoft.framework.utils.ClassFactory;

/**
 * 任务组件
 * 
 *
 */
public class TakeFactory {

	private static ITake take = null;

	public static ITake getTaskComponent() {
		if (take == null) {
			String classImpl = DetectConfig.getInstance().getParameter("TakeClassImpl");
			if (classImpl == null || "".equals(classImpl)) {
				take = new TakeImpl();
			} else {
				take = (ITake) ClassFactory.getInstance(classImpl);
			}
		}
		return take;
	}

}
