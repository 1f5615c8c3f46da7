package com.caldanor.protocol.adapter;

/**
 * TCP客户端 接口
 */
public interface ITCPAdapter {

    /**
     * 根据初始化参数发送数据
     * 
     * @param request
     *            请求报文
     */
    public byte[] send(byte[] request);

    /**
     * 根据指定IP地址发送数据
     * 
     * @param ip
     * @param msg
     *            请求报文
     */
    public byte[] send(String ip, byte[] msg);

    /**
     * 根据制定IP地址和端口发送数据
     * 
     * @param ip
     * @param port
     * @param msg
     *            请求报文
     */
    public byte[] send(String ip, int port, byte[] msg);

}
