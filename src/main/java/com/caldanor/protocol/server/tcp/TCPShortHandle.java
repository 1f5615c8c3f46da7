/*
 * Accepts connections and serves each one as a task on a fixed pool (5 threads by default). Each
 * task resolves a dispatcher from dispatcherClassImpl, or BaseBusinessImpl if none is set. A
 * byte-level business gets one request read and one reply written, with an optional length header
 * whose sizes and byte order come from the connector parameters, and then the socket is closed. A
 * socket-level business gets the socket itself and must close it.
 */
package com.caldanor.protocol.server.tcp;

import com.caldanor.protocol.server.config.ConnectObj;
import com.caldanor.protocol.tools.TCPConnUtil;
import com.xpoplarsoft.framework.utils.ClassFactory;
import com.xpoplarsoft.framework.utils.DataTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TCPShortHandle implements ITCPHandler {
	private static Log log = LogFactory.getLog(TCPShortHandle.class);
	private ExecutorService executor = null;
	private ConnectObj connect = null;
	
	@Override
	public void init(ConnectObj connect) {
		this.connect = connect;
		int executorPoolSize = 5;
		if (this.connect.getParameter("executorPoolSize") != null) {
			// Bounds how many connections are served at once; further accepted sockets wait in the
			// pool's queue.
			executorPoolSize = Integer.parseInt(this.connect.getParameter("executorPoolSize"));
		}
		executor = Executors.newFixedThreadPool(executorPoolSize);
	}

	@Override
	public void execute(ServerSocket listenServer) throws IOException {
		while(true) {
			try {
				//请求业务时处理
				Socket socket = listenServer.accept();
				if(log.isDebugEnabled()) {
					log.debug("接收到新的Socket请求");
				}
				// The constructor runs on this accept thread and rereads the parameters and
				// resolves the dispatcher for every connection.
				executor.execute(new SocketShortHandler(socket,connect));
			} catch (Exception e ) {
				if (log.isErrorEnabled()) {
					log.error("监听到服务器异常",e);
				}
				// 服务已关闭时退出监听
				if (listenServer.isClosed()) {
					return;
				}
			}
		}
		
	}
	/**
	 * Socket请求服务端的处理
	 * 
	 *
	 */
	private class SocketShortHandler implements Runnable {
		private Socket socket = null;
		private InputStream is; 
		private OutputStream os; 
		private int reqHeadLen = 0;		//请求头长度
		private int respHeadLen = 0;	//响应头长度
		private int headLenEndian = 0;	//头长度大小端，配置为BIG时为1
		private IBaseBusiness baseBusiness;
		private IComplexBusiness complexBusiness;
		
		public SocketShortHandler(Socket socket,ConnectObj connect) {
			this.socket = socket;
			try {
				if (connect.getParameter("requestHeadlength") != null
						&& !"".equals(connect.getParameter("requestHeadlength"))) {
					// A missing or empty header length stays 0, which means no length header in
					// that direction.
					reqHeadLen = Integer.parseInt(connect.getParameter("requestHeadlength"));
				}
				if (connect.getParameter("responseHeadlength") != null
						&& !"".equals(connect.getParameter("responseHeadlength"))) {
					respHeadLen = Integer.parseInt(connect.getParameter("responseHeadlength"));
				}
				if (connect.getParameter("headLenEndian") != null 
						&& "BIG".equalsIgnoreCase(connect.getParameter("headLenEndian"))) {
					// Any value other than BIG, including a missing one, keeps 0 and selects the
					// getLenth/getLength routines instead of the 2 variants.
					headLenEndian = 1;
				}
				Object obj = null;
				if (connect.getParameter("dispatcherClassImpl") != null) {
					String dispatcherClassImpl = connect.getParameter("dispatcherClassImpl");
					obj = ClassFactory.getInstance(dispatcherClassImpl);
				} else {
					obj = new BaseBusinessImpl();
				}
				// An object implementing both interfaces is treated as byte-level; one
				// implementing neither leaves both fields null, so run does nothing but close the
				// socket.
				if (obj instanceof IBaseBusiness) {
					baseBusiness = (IBaseBusiness)obj;
				} else if (obj instanceof IComplexBusiness) {
					complexBusiness = (IComplexBusiness)obj;
				}
				if (this.baseBusiness != null) {
					this.is = this.socket.getInputStream();
					this.os =  this.socket.getOutputStream();
				}
			} catch (Exception e) {
				// The failure is only logged. For example, a bad requestHeadlength aborts before
				// the dispatcher is set, so run just closes the socket.
				if(log.isErrorEnabled()) {
					log.error("获取输入输出流失败",e);
				}
			}
		}
		@Override
		public void run() {
			try {
				
				byte[] bodyByte = null;
				if (this.baseBusiness != null) {
					if (reqHeadLen > 0) {
						// Exactly reqHeadLen bytes are read and decoded from offset 0 as the body
						// length; e.g. a header encoding 10 leads to a 10-byte body read.
						byte[] headByte = TCPConnUtil.readLenContent(is, reqHeadLen);
						if (log.isDebugEnabled()) {
							log.debug("headByte16进制数据为[" + DataTools.bytesToHesString(headByte) + "]");
						}
						int dataLength = 0;
						if (headLenEndian == 0){
							dataLength = DataTools.getLenth(0, headByte);
						} else {
							dataLength = DataTools.getLenth2(0, headByte);
						}
						if(log.isDebugEnabled()) {
							log.debug("数据长度为[" + dataLength + "]");
						}
						// A negative length aborts before any body read; the catch logs it and
						// finally closes the socket.
						if (dataLength < 0) {
							throw new IOException("数据长度无效[" + dataLength + "]");
						}
						bodyByte = readBody(is, dataLength);
					} else {
						bodyByte = TCPConnUtil.readContent(is);
					}
					String ip = this.socket.getInetAddress().getHostAddress();
					if(log.isDebugEnabled()) {
						log.debug("请求客户端的ip地址为[" + ip + "]");
					}
					if (log.isDebugEnabled()) {
						log.debug("bodyByte16进制数据为[" + DataTools.bytesToHesString(bodyByte) + "]");
					}
					// A null reply sends nothing, but the connection is still closed in finally.
					byte[] respData = baseBusiness.execute(bodyByte,ip);
					if (respData != null) {
						if (respHeadLen > 0) {
							int respLen = respData.length;
							if (log.isDebugEnabled()) {
								log.debug("response length head=[" + respLen + "]");
							}
							byte[]  rspLenByte = null;
							if (headLenEndian == 0) {
								rspLenByte = DataTools.getLength(respHeadLen, respLen);
							} else {
								rspLenByte = DataTools.getLength2(respHeadLen, respLen);
							}
							// The frame is the length header followed by the body; e.g.
							// respHeadLen 4 and the 7-byte "success" give 11 bytes, header in 0–3
							// and body in 4–10.
							byte[] response = new byte[respData.length + respHeadLen];
							System.arraycopy(rspLenByte, 0, response, 0, respHeadLen);
							System.arraycopy(respData, 0, response, respHeadLen, respData.length);
							TCPConnUtil.writeMessage(os, response);
						} else {
							TCPConnUtil.writeMessage(os, respData);
						}
					}
				} else if (this.complexBusiness != null) {
					this.complexBusiness.execute(socket);
				}
				if(log.isDebugEnabled()) {
					log.debug("socket请求处理结束");
				}
			} catch (Exception e) {
				if(log.isErrorEnabled()) {
					log.error("读取客户端请求发生异常",e);
				}
			} finally {
				// Skipped for socket-level businesses, which own the socket; without a dispatcher
				// it still closes.
				if (complexBusiness == null) {
					TCPConnUtil.closeConnect(socket, os, is);
				}
			}	
		}
		
		/**
		 * 按长度分段读取数据，缓冲区随实际收到的数据增长
		 * @param in
		 * @param len
		 * @return
		 * @throws IOException
		 */
		private byte[] readBody(InputStream in, int len) throws IOException {
			// Reads the body with the same length-based routine used for the header.
			return TCPConnUtil.readLenContent(in, len);
		}
	}
}
