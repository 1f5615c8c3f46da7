/*
 * Receives the accepted socket and does all reading, writing and closing itself.
 */
package com.caldanor.protocol.server.tcp;

import java.net.Socket;

/**
 * 定义复杂业务类的基类(主要就是实现流程的开发部分的业务)，复杂业务的定义包括自己处理Socket的输入输出流，自己实现完整的处理流程
 * 
 * 
 */
public interface IComplexBusiness {
	public void execute(Socket socket);
}
