/*
 * Three status values, returned by IListener.getStatus.
 */
package com.caldanor.protocol.server.callback;

/**
 *  监听状态
 * 
 *
 */
public enum ListenerStatus {
	  正常, 异常 ,未知;
}
