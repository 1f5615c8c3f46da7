/*
 * Default ITake that delegates to ManageServer.startAll and stopAll. runStatus holds whatever the
 * last of those calls returned, so after stop it is stopAll's result.
 */
package com.caldanor.protocol.detect.take;

import com.caldanor.protocol.startup.ManageServer;

/**
 * 默认任务服务
 * 
 *
 */
public class TakeImpl implements ITake {

	private boolean runStatus = false;

	@Override
	public boolean start() {
		runStatus = ManageServer.startAll();
		return runStatus;
	}

	@Override
	public boolean stop() {
		runStatus = ManageServer.stopAll();
		return runStatus;
	}

	@Override
	public boolean getRunStatus() {
		return this.runStatus;
	}

}
