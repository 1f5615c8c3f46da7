package com.caldanor.protocol.adapter;

/**
 * UDP客户端 接口
 */
public interface IUDPAdapter {

    /**
     * 发送数据
     * 
     * @param msg
     */
    public boolean multicastSend(byte[] msg);
}
