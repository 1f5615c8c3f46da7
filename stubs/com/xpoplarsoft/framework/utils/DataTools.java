package com.xpoplarsoft.framework.utils;

/**
 * Stand-in for the host framework's byte tools: length heads in both byte orders, and hex text.
 */
public class DataTools {

	/**
	 * The length as headLen bytes, little-endian.
	 */
	public static byte[] getLength(int headLen, int length) {
		byte[] head = new byte[headLen];
		for (int i = 0; i < headLen && i < 4; i++) {
			head[i] = (byte) (length >>> (8 * i));
		}
		return head;
	}

	/**
	 * The length as headLen bytes, big-endian.
	 */
	public static byte[] getLength2(int headLen, int length) {
		byte[] head = new byte[headLen];
		for (int i = 0; i < headLen && i < 4; i++) {
			head[headLen - 1 - i] = (byte) (length >>> (8 * i));
		}
		return head;
	}

	/**
	 * The number that the bytes from offset to the end hold, little-endian.
	 */
	public static int getLenth(int offset, byte[] data) {
		int length = 0;
		for (int i = data.length - 1; i >= offset; i--) {
			length = (length << 8) | (data[i] & 0xFF);
		}
		return length;
	}

	/**
	 * The number that the bytes from offset to the end hold, big-endian.
	 */
	public static int getLenth2(int offset, byte[] data) {
		int length = 0;
		for (int i = offset; i < data.length; i++) {
			length = (length << 8) | (data[i] & 0xFF);
		}
		return length;
	}

	public static String bytesToHesString(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		return hex.toString();
	}
}
