package com.xpoplarsoft.framework.startup;

/**
 * Stand-in for the host framework's start-up class: it only holds the project path.
 */
public class FrameStartup {

	/**
	 * The folder that holds config/, ending in '/'; "" (the working folder) until the host sets it.
	 */
	public static String PROJECT_PATH = "";
}
