/*
 * Lists this host's addresses as strings by walking every network interface and each address on
 * it.
 */
package com.caldanor.protocol.detect.tools;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 健康检测工具类
 * 
 * 
 *
 */
public class DetectTools {

	private static Log log = LogFactory.getLog(DetectTools.class);

	/**
	 * 获取本机机上所有IP地址
	 * 
	 * @return
	 */
	public static List<String> getAllLocalHostIP() {
		List<String> res = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> nii = ni.getInetAddresses();
				while (nii.hasMoreElements()) {
					InetAddress ip = nii.nextElement();
					String ipStr = ip.getHostAddress();
					if (ipStr.indexOf(":") == -1 && !ipStr.equals("127.0.0.1")) {
						res.add(ipStr);
					}
				}
			}
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("获取本机ip地址发生异常", e);
			}
		}
		res.add("127.0.0.1");
		return res;
	}

}
