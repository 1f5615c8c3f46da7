/*
 * Holds the parsed connector definitions, keyed by connector name, in a lazily created
 * process-wide instance. setParameter replaces an entry with the same name, getParameter gives
 * null for unknown names, and getConnectContain returns the live map rather than a copy.
 */
package com.caldanor.protocol.server.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数配置加载类
 * 
 *
 */
public class ConnectConfig {
	private static ConnectConfig instance = null;
	private Map<String,ConnectObj> connectContain = new HashMap<String,ConnectObj>();
	
	public static ConnectConfig getInstance() {
		if (instance == null) {
			instance = new ConnectConfig();
		}
		return instance;
	}
	
	/**
	 * 设置协议名称可协议对象
	 * @param name
	 * @param connectObj
	 */
	public void setParameter(String name,ConnectObj connectObj) {
		this.connectContain.put(name, connectObj);
	}
	
	/**
	 * 获取协议对象
	 * @param name
	 * @return
	 */
	public ConnectObj getParameter(String name) {
		return connectContain.get(name);
	}

	/**
	 * @return the connectContain
	 */
	public Map<String, ConnectObj> getConnectContain() {
		return connectContain;
	}
	
	
}
