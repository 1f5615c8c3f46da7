package com.xpoplarsoft.framework.utils;

/**
 * Stand-in for the host framework's class factory: a new instance by class name.
 */
public class ClassFactory {

	/**
	 * A new instance through the no-argument constructor; any failure is thrown unchecked.
	 */
	public static Object getInstance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create [" + className + "]", e);
		}
	}
}
