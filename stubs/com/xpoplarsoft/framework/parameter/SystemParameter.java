package com.xpoplarsoft.framework.parameter;

/**
 * Stand-in for the host framework's system parameters: they are the JVM's system properties.
 */
public class SystemParameter {

	private static SystemParameter instance = new SystemParameter();

	public static SystemParameter getInstance() {
		return instance;
	}

	public String getParameter(String name) {
		return System.getProperty(name);
	}
}
