/*
 * Keeps one shared node name and a set of named parameters, where a repeated name keeps its last
 * value and an unknown name reads as null.
 */
package com.caldanor.protocol.detect.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <b>类功能描述</b>
 * 健康检查配置(节点名称及参数)
 */
public class DetectConfig {

	private static DetectConfig instance = null;
	/**节点名称*/
	private String pointName;
	private Map<String,String> parameterContain = new HashMap<String,String>();

	/**
	 * synchronized makes concurrent first calls share a single instance.
	 */
	public static synchronized DetectConfig getInstance() {
		if (instance == null) {
			instance = new DetectConfig();
		}
		return instance;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public void setParameter(String name,String value) {
		this.parameterContain.put(name, value);
	}

	public String getParameter(String name) {
		return this.parameterContain.get(name);
	}
}
