/*
 * Shared packing constants: the TMPackClassImpl key name, UTF-8 as default charset and big-endian
 * byte order.
 */
package com.caldanor.protocol.pack;

import java.nio.ByteOrder;

/**
 * 解析包类常量
 * 
 *
 */
public class Constant {

	public static final String TMPackClassImpl = "TMPackClassImpl";

	/**
	 * 默认字符编码
	 */
	public static final String ENCODING = "UTF-8";
	
	/**
	 * 默认字节序(选用大顶端)
	 */
	public static final ByteOrder BYTEORDER = ByteOrder.BIG_ENDIAN;

}
