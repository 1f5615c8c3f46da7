/*
 * Turns received telemetry bytes into a DataPackage and hands it to the listener under this
 * connection's name. Packets are dropped when they fail to unpack, carry message sign 4 to 8, or
 * name a task sign other than the configured satellite's MID.
 */
package com.caldanor.protocol.dispatcher.impl;

import com.caldanor.device.SatelliteFactory;
import com.caldanor.protocol.dispatcher.IDispatcher;
import com.caldanor.protocol.pack.PackFactory;
import com.caldanor.protocol.server.callback.ListenerFactory;
import com.caldanor.protocol.server.config.ConnectObj;
import com.yk.DataPackage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 处理遥测数据
 * 
 *
 */

public class TMDispatcherImpl implements IDispatcher {

	private static Log log = LogFactory.getLog(TMDispatcherImpl.class);
	
	private int keyId = 0;
	
	private ConnectObj connect;
	
	private int mid;
	
	@Override
	public void init(ConnectObj connect) {
		// init must run before dispatch, because dispatch reads connect.getName().
		this.connect = connect;
	}

	@Override
	public void dispatch(byte[] message) {
		DataPackage tmPackage=null;
		try {
			// Any exception from unpack or from reading the head is caught below, logged, and the
			// message dropped.
			tmPackage = (DataPackage) PackFactory.getInstance().getPackComponent().unpack(message);
			// 这些信息标识的包不在此处转发
			switch (tmPackage.getHead().getMesSign()) {
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				return;
			}
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("数据拆包组件发生异常", e);
			}
			return;
		}
		// 对MID进行判断是否一致
		int satelliteMid = SatelliteFactory.getInstance().getSingleSatellite().getMid();
		// Example: a packet with taskSign 100 arriving while the single satellite's MID is 200 is
		// logged as a warning and discarded.
		if (tmPackage.getHead().getTaskSign() != satelliteMid) {
			if (log.isWarnEnabled()) {
				log.warn("接收到包的MID=[" + tmPackage.getHead().getTaskSign() + "]当前存储系统的卫星MID=[" + satelliteMid + "]不一致");
			}
			return;
		}
		// Only packets that passed both filters reach the listener.
		ListenerFactory.getInstance().putData(connect.getName(),
				tmPackage);
	}

}
