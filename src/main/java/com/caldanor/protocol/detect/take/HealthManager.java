/*
 * Decides when this node switches between master and backup. updateServerStatus stamps the arrival
 * of each peer packet and demotes a master whose own weight exceeds the peer's. failLoop demotes a
 * master whose health check fails. It promotes a backup once no peer packet has come for failTime
 * ms and the check passes. Both methods share lastSuccessTime and the MachineServer state, and
 * they start or stop work through the TakeFactory component.
 */
package com.caldanor.protocol.detect.take;

import com.caldanor.protocol.detect.DetectBean;
import com.caldanor.protocol.detect.MachineServer;
import com.caldanor.protocol.detect.config.DetectConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 健康检测管理(控制主备服务器启停)
 * 
 * 
 * 
 */
public class HealthManager {

	private static Log log = LogFactory.getLog(HealthManager.class);

	private static HealthManager instance;
	/**
	 * 服务连续失败时间长度(必须在指定时间内没有收到来自主服务器的包，备份服务器才能接管)
	 */
	private int failTime = 3000;

	/**
	 * 上一次成功的时间
	 */
	private volatile long lastSuccessTime;

	/**
	 * 本服务器的权重
	 */
	private int weight;

	public static synchronized HealthManager getInstance() {
		if (instance == null) {
			instance = new HealthManager();
		}
		return instance;
	}

	private HealthManager() {
		lastSuccessTime = System.currentTimeMillis();
		if (DetectConfig.getInstance().getParameter("fail-time") != null) {
			failTime = Integer.parseInt(DetectConfig.getInstance().getParameter("fail-time"));
		}
		// The weight parameter must be present and numeric, or Integer.parseInt throws and
		// construction fails.
		weight = Integer.parseInt(DetectConfig.getInstance().getParameter("weight"));
	}

	/**
	 * 失败检测(当服务器状态为0工作时,不会执行任务;当服务器状态为1,且必须在指定时间内没有收到来自主服务器的包,备份服务器才能接管)
	 */
	public void failLoop() {
		if (log.isDebugEnabled()) {
			log.debug("故障轮询,MachineState=[" + MachineServer.getMachineState() + "]failTime=[" + failTime
					+ "]System.currentTimeMillis() - lastSuccessTime=[" + (System.currentTimeMillis() - lastSuccessTime) + "]");
		}
		// checkState is read once and both branches use it. The second branch needs it true, so a
		// call that demotes in the first branch never also promotes.
		boolean checkState = HealthCheckFactory.getComponent().check();
		if (MachineServer.getMachineState() == 0 && !checkState) {
			// 表示备份服务器需要接管,主服务器需要关闭
			TakeFactory.getTaskComponent().stop();
			MachineServer.setBackUpMachine();
		}
		
		// With failTime 3000, a backup whose last peer packet came 3500 ms ago and whose check
		// passes tries to start. At 2000 ms it waits for a later call. A failed start leaves the
		// state unchanged, so the next call retries.
		if (MachineServer.getMachineState() == 1
				&& System.currentTimeMillis() - lastSuccessTime >= failTime && checkState) {
			// 当状态为备份服务器时一直轮询
			boolean state = TakeFactory.getTaskComponent().start();
			if (state) {
				// 表示本服务器接管
				if (log.isDebugEnabled()) {
					log.debug("切换为主服务器成功");
				}
				MachineServer.setMasterMachine();
			} else {
				// 切换失败，继续重新检测
				if (log.isDebugEnabled()) {
					log.debug("切换为主服务器失败");
				}
			}
		}
	}

	/**
	 * 维护服务器状态
	 */
	public void updateServerStatus(DetectBean detectBean) {
		if (log.isDebugEnabled()) {
			log.debug("更新服务状态,MachineState=[" + MachineServer.getMachineState() + "]");
		}
		// Resetting the stamp restarts the failTime countdown that failLoop measures.
		lastSuccessTime = System.currentTimeMillis();
		// With own weight 5 and a peer packet carrying weight 3, a master stops its tasks and
		// becomes backup. With a peer weight of 5 or more, it stays master.
		if (MachineServer.getMachineState() == 0 && detectBean.getWeight() < weight) {
			// 表示备份服务器需要接管,主服务器需要关闭
			TakeFactory.getTaskComponent().stop();
			MachineServer.setBackUpMachine();
		}
	}
}
