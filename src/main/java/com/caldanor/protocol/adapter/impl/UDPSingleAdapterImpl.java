/*
 * Sends plain unicast datagrams to the host and port in the address and port init parameters,
 * keeping one socket between sends. The class redeclares the parent's socket, task and last-use
 * fields and overrides multicastSend, poll and close, so these calls never open the parent's
 * multicast socket. Idle and failure handling match the parent: 30 seconds without a send, or a
 * failed send, closes the socket, and the next send opens a new one.
 */
package com.caldanor.protocol.adapter.impl;

import com.caldanor.protocol.adapter.IUDPAdapter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UDPSingleAdapterImpl extends UDPAdapterImpl implements IUDPAdapter {
    private static Log log = LogFactory.getLog(UDPSingleAdapterImpl.class);

    private DatagramSocket client = null;

    private InetAddress target = null;

    /**
     * This task is added to the CycleTask the parent constructor starts, giving two polling
     * threads that both run this class's poll.
     */
    private CycleTask task = new CycleTask(this);

    private long lastUsedTime;

    public UDPSingleAdapterImpl() {
        super();
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        lastUsedTime = System.currentTimeMillis();
    }

    public synchronized boolean multicastSend(byte[] data) {
        boolean result = false;
        try {
            if (log.isDebugEnabled()) {
                log.debug("组件UDPAdapterImpl[multicastSend]开始执行,发送数据长度为[" + data.length + "]");
            }

            lastUsedTime = System.currentTimeMillis();
            if (target == null) {
                String address = this.getParameter("address");
                target = InetAddress.getByName(address);
            }

            int port = Integer.parseInt(this.getParameter("port"));
            if (client == null || client.isClosed()) {
                // The no-argument socket takes any free local port, unlike the parent, which binds
                // to the target port.
                client = new DatagramSocket();
            }

            DatagramPacket dp = new DatagramPacket(data, data.length, target, port);
            client.send(dp);
            if (log.isDebugEnabled()) {
                log.debug("数据发送成功");
            }

            result = true;
        }
        catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("单播发送方法[multicastSend]发生异常", e);
            }
            close();
        }

        return result;
    }

    public synchronized void poll() {
        if (client != null) {
            long idleTime = System.currentTimeMillis() - lastUsedTime;
            if (idleTime > 30 * 1000) {
                close();
            }
        }
    }

    public synchronized void close() {
        if (client != null) {
            try {
                client.close();
            }
            catch (Exception e1) {
                if (log.isErrorEnabled()) {
                    log.error("关闭UDP客户端发生异常", e1);
                }
            }

            client = null;
        }
    }
}
