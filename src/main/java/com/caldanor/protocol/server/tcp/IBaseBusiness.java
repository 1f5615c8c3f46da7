/*
 * Takes the request body and client IP, returns reply bytes or null.
 */
package com.caldanor.protocol.server.tcp;

/**
 * 定义业务处理的基类，直接调用相关接口进行数据交互
 * 
 * 
 */
public interface IBaseBusiness {
	public byte[] execute(byte[] data,String ip);
}
