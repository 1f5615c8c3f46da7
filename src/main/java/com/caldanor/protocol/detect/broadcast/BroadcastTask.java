/*
 * Runs HealthManager.failLoop every 3 seconds while BroadcastServer.flag stays true.
 */
package com.caldanor.protocol.detect.broadcast;

import com.caldanor.protocol.detect.take.HealthManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <b>类功能描述</b>
 * 故障恢复轮询
 */
public class BroadcastTask implements Runnable {
	
	private static Log log = LogFactory.getLog(BroadcastTask.class);
	public BroadcastTask(){
		
	}
	
	public void run(){
		while(BroadcastServer.flag){
			if(log.isDebugEnabled()){
				log.debug("[BroadcastTask][run]开始执行");
			}
			try{
				HealthManager.getInstance().failLoop();
			}catch(Exception e){
				if(log.isErrorEnabled()){
					log.error("[BroadcastTask][run]发生异常",e);
				}
			}
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				//ignore
			}
		}

	}
}
