package com.caldanor.protocol.tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP连接工具类
 */
public class TCPConnUtil {

	/**
	 * A connected socket; timeOut ms bounds both the connect and each read.
	 */
	public static Socket getConnect(String address, int port, int timeOut) throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(address, port), timeOut);
			socket.setSoTimeout(timeOut);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}

	public static void writeMessage(OutputStream os, byte[] data) throws IOException {
		os.write(data);
		os.flush();
	}

	/**
	 * Exactly len bytes; EOFException when the stream ends first. The buffer grows with what
	 * arrives, so a false length head cannot claim memory in advance.
	 */
	public static byte[] readLenContent(InputStream in, int len) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new EOFException("读取数据时连接已结束");
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * All bytes to the end of the stream.
	 */
	public static byte[] readContent(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	/**
	 * Closes each quietly; any of them may be null.
	 */
	public static void closeConnect(Socket socket, OutputStream os, InputStream in) {
		closeQuietly(os);
		closeQuietly(in);
		closeQuietly(socket);
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
