package com.caldanor.protocol.server.config;

import java.util.HashMap;
import java.util.Map;

public class ConnectObj {
	
	private String name;
	
	private String classImpl;
	
	private boolean startup = false;

	private Map<String,String> parameterContain = new HashMap<String,String>();

	/**
	 * 设置参数
	 * @param paramName
	 * @param paramValue
	 */
	public void setParameter(String paramName,String paramValue) {
		this.parameterContain.put(paramName, paramValue);
	}
	
	/**
	 * 获取参数
	 * @param paramName
	 * @return
	 */
	public String getParameter(String paramName) {
		return this.parameterContain.get(paramName);
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the startup
	 */
	public boolean getStartup() {
		return startup;
	}

	/**
	 * @param startup the startup to set
	 */
	public void setStartup(boolean startup) {
		this.startup = startup;
	}

	/**
	 * @return the classImpl
	 */
	public String getClassImpl() {
		return classImpl;
	}

	/**
	 * @param classImpl the classImpl to set
	 */
	public void setClassImpl(String classImpl) {
		this.classImpl = classImpl;
	}

	
	
}
