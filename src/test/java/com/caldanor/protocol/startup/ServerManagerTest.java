/*
 * Tests of the two server managers. ManageServer starts and stops servers configured in
 * ConnectConfig, by name or all together. ProtocolServerManager keeps each server either waiting
 * or running: start, stop, add and remove move the same instance between the two, which the tests
 * check with assertSame. A port answering or refusing shows whether a server really runs.
 */
package com.caldanor.protocol.startup;

import static com.caldanor.TestSupport.answers;
import static com.caldanor.TestSupport.tcpClient;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldanor.TestSupport;
import com.caldanor.protocol.server.IProtocolServer;
import com.caldanor.protocol.server.config.ConnectConfig;
import com.caldanor.protocol.server.config.ConnectObj;
import com.caldanor.protocol.server.tcp.BaseBusinessImpl;
import com.caldanor.protocol.server.tcp.TCPServer;

import org.junit.Test;

public class ServerManagerTest {

	/** A stopped server may still take a connection that raced its close. */
	private static boolean refuses(int port) {
		// Polls for up to 2000 ms until a send gets no answer.
		return TestSupport.await(() -> tcpClient(port).send("hi".getBytes()) == null, 2000);
	}

	@Test
	public void manageServerStartsAndStopsByName() throws Exception {
		int[] ports = { TestSupport.freePort(), TestSupport.freePort() };
		for (int i = 0; i < 2; i++) {
			ConnectObj connect = new ConnectObj();
			connect.setName("kept" + i);
			connect.setClassImpl(TCPServer.class.getName());
			connect.setParameter("port", String.valueOf(ports[i]));
			// The configs are put in ConnectConfig without startup, so ManageServer.init leaves
			// them stopped.
			ConnectConfig.getInstance().setParameter(connect.getName(), connect);
		}
		ManageServer.init();
		assertTrue(refuses(ports[0]));

		// Starting by name starts only that server; the other port still refuses.
		ManageServer.start("kept0");
		assertTrue(answers(ports[0], 2000));
		assertTrue(refuses(ports[1]));
		ManageServer.stop("kept0");
		assertTrue(refuses(ports[0]));

		ManageServer.startAll();
		assertTrue(answers(ports[0], 2000) && answers(ports[1], 2000));
		ManageServer.stopAll();
		assertTrue(refuses(ports[0]) && refuses(ports[1]));
	}

	@Test
	public void protocolServersMoveBetweenWaitingAndRunning() throws Exception {
		int port = TestSupport.freePort();
		String business = BaseBusinessImpl.class.getName();
		// With startup false the server is only added as waiting, and its port refuses.
		ProtocolServerManager.addTCPServer("a", false, String.valueOf(port), business, 2);
		IProtocolServer waiting = ProtocolServerManager.getProtocolServerWaiting("a");
		assertTrue(refuses(port));

		assertTrue(ProtocolServerManager.start("a"));
		// start moves the very same instance from waiting to running.
		assertSame(waiting, ProtocolServerManager.getProtocolServerRunning("a"));
		assertNull(ProtocolServerManager.getProtocolServerWaiting("a"));
		assertTrue(answers(port, 2000));
		// start returns false for a name that is already running.
		assertFalse("already running", ProtocolServerManager.start("a"));

		// adding a running name replaces it with a new instance, started
		assertTrue(ProtocolServerManager.addTCPServer("a", false, String.valueOf(port), business, 2));
		IProtocolServer replaced = ProtocolServerManager.getProtocolServerRunning("a");
		assertNotSame(waiting, replaced);
		assertTrue(answers(port, 2000));

		assertTrue(ProtocolServerManager.stop("a"));
		// stop puts the running instance back under waiting, the same object.
		assertSame(replaced, ProtocolServerManager.getProtocolServerWaiting("a"));
		assertTrue(refuses(port));

		ProtocolServerManager.startAll();
		assertTrue(answers(port, 2000));
		ProtocolServerManager.stopAll();
		assertTrue(refuses(port));
		// stopAll also moves the instance back to waiting.
		assertSame(replaced, ProtocolServerManager.getProtocolServerWaiting("a"));

		ProtocolServerManager.start("a");
		assertTrue(answers(port, 2000));
		// Removing from running stops the server and leaves the name in neither map.
		assertTrue(ProtocolServerManager.removeProtocolServerFromRunning("a"));
		assertNull(ProtocolServerManager.getProtocolServerRunning("a"));
		assertNull(ProtocolServerManager.getProtocolServerWaiting("a"));
		assertTrue(refuses(port));

		ProtocolServerManager.addTCPServer("b", false, String.valueOf(port), business, 2);
		assertTrue(ProtocolServerManager.removeProtocolServerFromWaiting("b"));
		// After removal from waiting the name is unknown, so start returns false.
		assertFalse(ProtocolServerManager.start("b"));

		// adding a waiting name with startup runs the new instance and no longer keeps the old one
		ProtocolServerManager.addTCPServer("c", false, String.valueOf(port), business, 2);
		assertTrue(ProtocolServerManager.addTCPServer("c", true, String.valueOf(port), business, 2));
		assertNull(ProtocolServerManager.getProtocolServerWaiting("c"));
		assertTrue(answers(port, 2000));
		// c runs on the same port as a and b, so it is stopped to free that port again.
		ProtocolServerManager.stop("c");
	}
}
