/*
 * Multicasts this node's health record on a fixed cycle. The constructor builds two JSON payloads
 * that differ only in runMode, taken from the master-broadcast-data and backup-broadcast-data
 * parameters, and opens the UDP adapter. run then sends the payload that matches MachineServer's
 * current role every detect-cycle milliseconds. The static flag is shared with BroadcastTask and
 * cleared by MasterServer.stop, which ends both loops.
 */
package com.caldanor.protocol.detect.broadcast;

import com.caldanor.protocol.adapter.impl.UDPAdapterImpl;
import com.caldanor.protocol.detect.DetectBean;
import com.caldanor.protocol.detect.MachineServer;
import com.caldanor.protocol.detect.config.DetectConfig;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <b>类功能描述</b> 组播结点状态服务
 */
public class BroadcastServer implements Runnable {

	private static Log log = LogFactory.getLog(BroadcastServer.class);
	/**广播地址*/
	private String address;
	/**广播端口*/
	private int port;
	/**组播非失败状态字节数组*/
	private byte[] masterBroadcastByte;
	/**组播失败状态字节数组*/
	private byte[] backupBroadcastByte;
	/**线程间隔时间*/
	private long sleepTime;
	/**是否启动线程*/
	public static volatile boolean flag = false;
	/**UDPAdapterImpl*/
	private UDPAdapterImpl adapter = new UDPAdapterImpl();

	public BroadcastServer(String address, int port) {
		try {
			this.address = address;
			this.port = port;
			Gson gson = new Gson();
			String processCode = DetectConfig.getInstance().getParameter("group-name");
			int weight = Integer.parseInt(DetectConfig.getInstance().getParameter("weight"));
			int master = Integer.parseInt(DetectConfig.getInstance().getParameter("master-broadcast-data"));
			DetectBean detectBean = new DetectBean();
			detectBean.setProcessCode(processCode);
			detectBean.setWeight(weight);
			detectBean.setRunMode(master);
			this.masterBroadcastByte = gson.toJson(detectBean).getBytes();
			int backup = Integer.parseInt(DetectConfig.getInstance().getParameter("backup-broadcast-data"));
			detectBean = new DetectBean();
			detectBean.setProcessCode(processCode);
			detectBean.setWeight(weight);
			detectBean.setRunMode(backup);
			this.backupBroadcastByte = gson.toJson(detectBean).getBytes();
			this.sleepTime = Long.parseLong(DetectConfig.getInstance().getParameter("detect-cycle"));
			Map<String, String> params = new HashMap<String, String>();
			params.put("address", this.address);
			params.put("port", String.valueOf(this.port));
			this.adapter.init(params);
			// Set last, so it becomes true only when every parse above and the adapter init
			// succeeded; on any failure this constructor leaves it untouched.
			flag = true;
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("ip地址[" + address + "]端口[" + port + "] connect error", e);
			}
			this.masterBroadcastByte = null;
		}
	}

	public void run() {
		if(log.isDebugEnabled()){
			log.debug("BroadcastServer开始执行,ip=[" + address + "]port=[" + port + "]");
		}
		while(flag){
			try{
				// The role is read again on every cycle, so a switch to master through
				// MachineServer changes the payload on the next send without restarting this
				// thread.
				if(MachineServer.getMachineState()==0){
					adapter.multicastSend(this.masterBroadcastByte);
				} else {
					adapter.multicastSend(this.backupBroadcastByte);
				}
			} catch(Exception e){
				if(log.isErrorEnabled()){
					log.error("组播数据发生异常",e);
				}
			}
			try {
				// The sleep also follows a failed send, so errors are retried at the normal cycle
				// rate.
				Thread.sleep(this.sleepTime);
			} catch (InterruptedException e) {
			}
		}
		if(log.isDebugEnabled()){
			log.debug("BroadcastServer exit");
		}
	}
}
