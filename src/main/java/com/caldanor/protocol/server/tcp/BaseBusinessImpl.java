/*
 * Default byte-level business: it ignores the request bytes and client address and always replies
 * with the bytes of "success" in the platform default charset.
 */
package com.caldanor.protocol.server.tcp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 基本业务接口的默认实现
 * 
 *
 */
public class BaseBusinessImpl implements IBaseBusiness{

	private static Log log = LogFactory.getLog(BaseBusinessImpl.class);
	
	@Override
	public byte[] execute(byte[] data,String ip) {
		if(log.isInfoEnabled()) {
			log.info("组件[BaseBusinessImpl][execute]开始执行");
		}
		
		
		if(log.isInfoEnabled()) {
			log.info("组件[BaseBusinessImpl][execute]结束");
		}
		return "success".getBytes();
	}

}
