package com.caldanor.protocol.pack;

import java.util.List;

/**
 * 包接口
 * 
 * 
 */
public interface IPack<T> {

	/**
	 * 单包解析,返回单包(T)
	 */
	public T unpack(byte[] message);

	/**
	 * 单包转字节数组
	 */
	public byte[] pack(T message);

	/**
	 * 解析多个存在粘包问题的数据
	 */
	public List<T> multiUnpack(byte[] message);
	
	/**
	 * 将多个包组装为字节数组
	 */
	public byte[] multiPack(List<T> list);
}
