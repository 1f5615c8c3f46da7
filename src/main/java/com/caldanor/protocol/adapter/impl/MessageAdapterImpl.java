/*
 * Sends datagrams to a multicast group whose address and port come from the single satellite,
 * keeping one socket open between sends. multicastSend opens the socket and joins the group on
 * demand. poll closes the socket after 30 seconds without a send, and a failed send closes it too,
 * so the next send reopens it. The class redeclares the parent's socket, group, task and last-use
 * fields, so the overriding methods here work only on this class's own state.
 */
package com.caldanor.protocol.adapter.impl;

import com.caldanor.device.Satellite;
import com.caldanor.device.SatelliteFactory;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息中心客户端 实现类（重连机制）
 * 
 */
public class MessageAdapterImpl extends UDPAdapterImpl {

    private static Log log = LogFactory.getLog(MessageAdapterImpl.class);

    private MulticastSocket client = null;

    private InetAddress group = null;

    /**
     * This second CycleTask adds to the one the parent constructor starts. Both threads call this
     * class's poll, since poll is overridden.
     */
    private CycleTask task = new CycleTask(this);

    private long lastUsedTime;
    
    private String address;
    
    private int port;
    

    /**
     * Address and port come from the single satellite's message settings rather than init
     * parameters.
     * A non-numeric port makes the constructor throw.
     */
    public MessageAdapterImpl() {
        super();
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        lastUsedTime = System.currentTimeMillis();
        Satellite satellite = SatelliteFactory.getInstance().getSingleSatellite();
        address = satellite.getMessageAddress();
        port = Integer.parseInt(satellite.getMessagePort());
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

            // Stamped before the send, so a failed attempt also counts as recent use for poll.
            lastUsedTime = System.currentTimeMillis();
            
            if (group == null) {
                group = InetAddress.getByName(address);
            }

            if (client == null || client.isClosed()) {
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
            // Closing drops the socket but keeps the resolved group, so the next call only reopens
            // the socket.
            close();
        }

        return result;
    }

    public synchronized void poll() {
        if (client != null) {
            long idleTime = System.currentTimeMillis() - lastUsedTime;
            // With polls 30 seconds apart, an idle socket is closed somewhere between 30 and about
            // 60 seconds after its last send.
            if (idleTime > 30 * 1000) {
                close();
            }
        }
    }

    public synchronized void close() {
        if (client != null) {
            try {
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
