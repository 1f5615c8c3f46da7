/*
 * Repeatedly calls the adapter's poll, then sleeps 30 seconds; an exception from either is logged
 * and the loop goes on without end.
 */
package com.caldanor.protocol.adapter.impl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 循环执行器
 */
public class CycleTask implements Runnable {
	
	private static Log log = LogFactory.getLog(CycleTask.class);

	public Object synLock = new Object();

	private UDPAdapterImpl adapter;

	private long cycleTime = 30 * 1000;

	public CycleTask(UDPAdapterImpl adapter) {

		this.adapter = adapter;
	}

	public void run() {
		while (true) {
			try {
				synchronized (synLock) {
					adapter.poll();
				}
				Thread.sleep(cycleTime);
			} catch (Exception e) {
				if (log.isErrorEnabled()) {
					log.error("轮询器发生异常", e);
				}
			}
		}
	}

}
