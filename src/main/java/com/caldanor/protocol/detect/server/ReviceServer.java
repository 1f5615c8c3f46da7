/*
 * Listens on the multicast group for other nodes' health records and passes the ones that qualify
 * to HealthManager. The socket is opened lazily inside the receive loop. Any error, including a
 * 30-second receive timeout, closes it so the next pass reconnects. Only records whose runMode
 * equals master-broadcast-data and whose weight is strictly below this node's weight are passed
 * on.
 */
package com.caldanor.protocol.detect.server;

import com.caldanor.protocol.detect.DetectBean;
import com.caldanor.protocol.detect.config.DetectConfig;
import com.caldanor.protocol.detect.take.HealthManager;
import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <b>类功能描述</b>
 * 主机和备机组播数据接收服务
 */
public class ReviceServer implements Runnable {

	private static Log log = LogFactory.getLog(ReviceServer.class);
	/**广播地址*/
	private String address;
	/**广播端口*/
	private int port;
	/**组播数据正常标记*/
	private int masterBroadcastData;
	/**组播权重*/
	private int weight;
	/**是否启动线程*/
	private boolean flag = false;
	private InetAddress group = null;
	private MulticastSocket ms = null;
	
	public ReviceServer(String address, int port){
		this.address = address;
		this.port = port;
		this.masterBroadcastData = Integer.parseInt(DetectConfig.getInstance().getParameter("master-broadcast-data"));
		this.weight = Integer.parseInt(DetectConfig.getInstance().getParameter("weight"));
		this.flag = true;
	}
	
	public void run() {
		while(flag){
			try {
				if(ms==null){
					this.connect();
				}
				byte[] buf = new byte[65535];
				DatagramPacket dp = new DatagramPacket(buf,buf.length);
				ms.receive(dp);
				int dataLen = dp.getLength();
				if(log.isDebugEnabled()){
					log.debug("接收到的数据长度为["+dataLen+"]");
				}
				byte[] dataBuf = new byte[dataLen];
				// Only the received length is copied, so the JSON parse never sees the unused rest
				// of the 65535-byte buffer.
				System.arraycopy(buf, 0, dataBuf, 0, dataLen);
				String remoteAddress = dp.getAddress().getHostAddress();
				String dataBufStr = new String(dataBuf,"utf-8");
				if(log.isDebugEnabled()){
					log.debug("remoteAddress=["+remoteAddress+"]dataBufStr=["+dataBufStr+"]");
				}
				Gson gson = new Gson();
				DetectBean detectBean = gson.fromJson(dataBufStr, DetectBean.class);
				// With an own weight of 50, a master record of weight 20 is forwarded and one of
				// weight 50 or 80 is dropped, so a node's own broadcast never qualifies.
				if(detectBean.getRunMode()==this.masterBroadcastData&&detectBean.getWeight()<this.weight){
					HealthManager.getInstance().updateServerStatus(detectBean);
				}
			} catch (Exception e) {
				if(log.isErrorEnabled()){
					log.error("接收数据发生错误",e);
				}
				this.close();
			}
		}
	}

	private boolean connect() {
		boolean state = false;
		try{
			if(group==null){
				group = InetAddress.getByName(address);
			}
			ms = new MulticastSocket(port);
            // Uses the interface that owns the local host's address, not the system default.
            ms.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getLocalHost()));
            ms.joinGroup(group);
            ms.setSoTimeout(30000);
            state = true;
		}catch(Exception e){
			if(log.isErrorEnabled()){
				log.error("启动UDPServer发生错误,address=["+address+"]port=["+port+"]",e);
			}
			this.close();
		}
		return state;
	}

	private void close() {
		try{
			if (ms != null){
				try{
					// close runs in finally, so the socket is released even if leaving the group
					// fails; ms is then set to null, which triggers a reconnect.
					ms.leaveGroup(group);
				}finally{
					ms.close();
				}
			}
		}catch(Exception e){
			if(log.isErrorEnabled()){
				log.error("关闭UDPServer出错",e);
			}
		}
		ms = null;
	}

}
