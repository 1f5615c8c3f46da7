/*
 * Sends multicast datagrams to the group and port named by the address and port init parameters,
 * reusing one socket between sends. multicastSend opens the socket and joins the group on demand.
 * The polling thread calls poll, which closes the socket once 30 seconds pass without a send, and
 * a failed send closes it as well. multicastSend, poll and close are all synchronized on the
 * instance, so a send and a close never overlap.
 */
package com.caldanor.protocol.adapter.impl;

import com.caldanor.protocol.adapter.AbstractAdapter;
import com.caldanor.protocol.adapter.IUDPAdapter;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UDP客户端 实现类（重连机制）
 * 
 */
public class UDPAdapterImpl extends AbstractAdapter implements IUDPAdapter {

    private static Log log = LogFactory.getLog(UDPAdapterImpl.class);

    private MulticastSocket client = null;

    private InetAddress group = null;

    /**
     * Each instance starts its own CycleTask thread in the constructor. That daemon thread polls
     * every 30 seconds and never stops.
     */
    private CycleTask task = new CycleTask(this);

    /**
     * Set on each send attempt before the send itself, so a failed attempt also counts as use.
     */
    private long lastUsedTime;

    public UDPAdapterImpl() {
        super();
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        lastUsedTime = System.currentTimeMillis();
    }

    /**
     * 发送数据
     * 
     * @param data
     *            byte[]数据对象
     */
    public synchronized boolean multicastSend(byte[] data) {

        boolean result = false;
        try {
            if (log.isDebugEnabled()) {
                log.debug("组件UDPAdapterImpl[multicastSend]开始执行,发送数据长度为[" + data.length + "]");
            }

            lastUsedTime = System.currentTimeMillis();
            // The group is resolved once and cached, even across close, so the address parameter
            // is read only until the first successful resolution.
            if (group == null) {
                String address = this.getParameter("address");
                group = InetAddress.getByName(address);
            }

            // The port is parsed on every send, so a non-numeric or missing port makes each send
            // fail and return false.
            int port = Integer.parseInt(this.getParameter("port"));

            if (client == null || client.isClosed()) {
                // The socket is bound locally to the same port it sends to.
                client = new MulticastSocket(port);
                client.joinGroup(group);
            }

            DatagramPacket dp = new DatagramPacket(data, data.length, group, port);
            client.send(dp);

            if (log.isDebugEnabled()) {
                log.debug("数据发送成功");
            }

            result = true;

        }
        catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("组播发送方法[multicastSend]发生异常", e);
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
                // Leaving the group and closing are tried separately, so a failure in the first
                // still lets the socket close.
                client.leaveGroup(group);
            }
            catch (Exception e1) {
                if (log.isErrorEnabled()) {
                    log.error("关闭UDP客户端发生异常", e1);
                }
            }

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
