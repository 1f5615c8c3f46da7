/*
 * Tests of the TCP server and client against each other. server configures a TCPServer on a fresh
 * port with a dispatcher and extra name/value parameters, adds it to ProtocolServerManager with
 * startup on, and waits until it reports running. The tests then cover plain requests, length
 * heads in both byte orders, sending to another host and port, and a client time-out. Complex is a
 * business that echoes with a prefix, or stays silent for 3 s when the request is "quiet".
 */
package com.caldanor.protocol.server.tcp;

import static com.caldanor.TestSupport.bytes;
import static com.caldanor.TestSupport.tcpClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldanor.TestSupport;
import com.caldanor.protocol.server.config.ConnectObj;
import com.caldanor.protocol.startup.ProtocolServerManager;
import com.caldanor.protocol.tools.TCPConnUtil;

import java.net.Socket;

import org.junit.Test;

public class TcpTest {

	/** Reads the request to its end and answers "complex:" and the request, unless it is "quiet". */
	public static class Complex implements IComplexBusiness {
		public void execute(Socket socket) {
			// Try-with-resources closes the socket once the answer is written or the sleep ends.
			try (Socket s = socket) {
				String request = new String(TCPConnUtil.readContent(s.getInputStream()));
				if (!"quiet".equals(request)) {
					TCPConnUtil.writeMessage(s.getOutputStream(), ("complex:" + request).getBytes());
				} else {
					// Sleeping 3000 ms holds the connection open without answering, so a client
					// time-out fires first.
					Thread.sleep(3000);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The name "tcp" + port is unique for each free port, so several servers can run in one test.
	 * parameters must come in name/value pairs; an odd count runs past the array's end. The wait
	 * of up to 2000 ms covers the time before the server reports running.
	 */
	private static int server(String dispatcher, String... parameters) throws Exception {
		int port = TestSupport.freePort();
		ConnectObj connect = new ConnectObj();
		connect.setName("tcp" + port);
		connect.setClassImpl(TCPServer.class.getName());
		connect.setStartup(true);
		connect.setParameter("port", String.valueOf(port));
		connect.setParameter("dispatcherClassImpl", dispatcher);
		for (int i = 0; i < parameters.length; i += 2) {
			connect.setParameter(parameters[i], parameters[i + 1]);
		}
		ProtocolServerManager.addProtocolServer(connect);
		assertTrue(TestSupport.await(() -> ProtocolServerManager.getProtocolServerRunning("tcp" + port).getRunStatus(), 2000));
		return port;
	}

	@Test
	public void clientAndServerWithoutHeads() throws Exception {
		int port = server(BaseBusinessImpl.class.getName());
		assertEquals("success", bytes(tcpClient(port).send("hi".getBytes())));
		// no dispatcherClassImpl: BaseBusinessImpl answers
		assertEquals("success", bytes(tcpClient(server(null)).send("hi".getBytes())));
	}

	@Test
	public void lengthHeadsInBothByteOrders() throws Exception {
		String business = BaseBusinessImpl.class.getName();
		// The server's parameter names differ from the client's: requestHeadlength and
		// headLenEndian here, requestHeadLen and headLenHighLow on the client.
		int little = server(business, "requestHeadlength", "4", "responseHeadlength", "4", "headLenEndian", "LITTLE");
		int big = server(business, "requestHeadlength", "4", "responseHeadlength", "4", "headLenEndian", "BIG");
		String[] heads = { "requestHeadLen", "4", "responseHeadLen", "4", "headLenHighLow", "0" };
		assertEquals("success", bytes(tcpClient(little, heads).send("hi".getBytes())));
		// heads[5] is the value of headLenHighLow; "0" pairs with the LITTLE server and "1" with
		// the BIG one.
		heads[5] = "1";
		assertEquals("success", bytes(tcpClient(big, heads).send("hi".getBytes())));
		// a big-endian head of 2 read as little-endian asks for more than is sent: no answer
		assertNull(tcpClient(little, heads).send("hi".getBytes()));
	}

	@Test
	public void sendToAnotherAddressAndPort() throws Exception {
		int first = server(BaseBusinessImpl.class.getName());
		int second = server(Complex.class.getName());
		// send with a host and a port goes to that port instead of the client's own; the first
		// answer comes from Complex on the second port.
		assertEquals("complex:hi", bytes(tcpClient(first).send("127.0.0.1", second, "hi".getBytes())));
		// send with only a host keeps the client's own port.
		assertEquals("success", bytes(tcpClient(first).send("127.0.0.1", "hi".getBytes())));
		assertEquals("complex:hi", bytes(tcpClient(second).send("localhost", "hi".getBytes())));
	}

	@Test
	public void noAnswerWithinTimeOutGivesNull() throws Exception {
		int port = server(Complex.class.getName());
		long start = System.currentTimeMillis();
		// The client waits at most 500 ms and gives null when no answer comes.
		assertNull(tcpClient(port, "timeOut", "500").send("quiet".getBytes()));
		// Under 2500 ms shows the client gave up on its own, well before the server's 3000 ms
		// sleep ended.
		assertTrue(System.currentTimeMillis() - start < 2500);
	}
}
