/*
 * Starts and stops the detection node. start parses broadcast-address and launches the receiver,
 * broadcaster and failure-poll threads. stop ends the broadcast loops and, on a master, stops the
 * task component and switches back to backup.
 */
package com.caldanor.protocol.detect.server;

import com.caldanor.protocol.detect.MachineServer;
import com.caldanor.protocol.detect.broadcast.BroadcastServer;
import com.caldanor.protocol.detect.broadcast.BroadcastTask;
import com.caldanor.protocol.detect.config.DetectConfig;
import com.caldanor.protocol.detect.take.TakeFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <b>类功能描述</b>
 * 主服务
 */
public class MasterServer {
	
	private static Log log = LogFactory.getLog(MasterServer.class);
	/**
	 * 开启组播数据接收服务
	 * @return
	 */
	public boolean start(){
		String broadcastAddress = DetectConfig.getInstance().getParameter("broadcast-address");
		String[] addressParts = broadcastAddress.split(":");
		if(addressParts.length>1){
			String ip = addressParts[0];
			int port = Integer.parseInt(addressParts[1]);
			Thread rsThread = new Thread(new ReviceServer(ip,port));
			rsThread.start();
			// BroadcastServer is built on this thread before BroadcastTask starts, so if
			// construction succeeded, its flag is already true when the poll loop first checks it.
			Thread bServer = new Thread(new BroadcastServer(ip,port));
			bServer.start();	
			Thread broadcastTask = new Thread(new BroadcastTask());
			broadcastTask.start();
			return true;
		} else {
			if(log.isErrorEnabled()){
				log.error("节点信息[broadcast-address]配置错误,正确格式为[ip:port]");
			}
			return false;
		}
	}
	
	/**
	 * 关闭主机和组播数据发送服务
	 * @return
	 */
	public boolean stop(){
		BroadcastServer.flag = false;
		if(MachineServer.getMachineState()==0){
			TakeFactory.getTaskComponent().stop();
			MachineServer.setBackUpMachine();
		}
		return true;
	}
}
