/*
 * Contract used by the multicast servers: call init once, then execute once per receive.
 */
package com.caldanor.protocol.server.udp;

import com.caldanor.protocol.server.config.ConnectObj;

import java.io.IOException;
import java.net.MulticastSocket;

/**
 * 服务处理类
 *
 */
public interface IUDPHandler {
	public abstract void init(ConnectObj connect);
	public abstract void execute(MulticastSocket ms)throws IOException;
}
