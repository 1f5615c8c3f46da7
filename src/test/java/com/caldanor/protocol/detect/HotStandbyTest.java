/*
 * Drives the hot-standby election on one node. It writes a detect.xml for group g1 with weight 10,
 * a 200 ms cycle and a 1000 ms fail time, registers a TCP server named kept, and reads the state
 * packets multicast to 225.0.0.9. A peer adapter on the same group acts as another node and a
 * settable health check stands for the local one. The test checks takeover, yielding, demotion and
 * stop, using whether kept answers to tell whether servers run.
 */
package com.caldanor.protocol.detect;

import static com.caldanor.TestSupport.answers;
import static com.caldanor.TestSupport.await;
import static com.caldanor.TestSupport.tcpClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldanor.TestSupport;
import com.caldanor.protocol.adapter.impl.UDPAdapterImpl;
import com.caldanor.protocol.detect.config.DetectConfigLoad;
import com.caldanor.protocol.detect.server.MasterServer;
import com.caldanor.protocol.detect.take.IHealthCheck;
import com.caldanor.protocol.server.config.ConnectConfig;
import com.caldanor.protocol.server.config.ConnectObj;
import com.caldanor.protocol.server.tcp.TCPServer;
import com.caldanor.protocol.startup.ManageServer;
import com.google.gson.Gson;
import com.xpoplarsoft.framework.startup.FrameStartup;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Multicast: run under ../shared/in-netns. */
public class HotStandbyTest {

	/** The health check that the test sets. */
	public static class Health implements IHealthCheck {
		/**
		 * volatile, so a change made by the test thread is seen by other threads that call check.
		 */
		static volatile boolean healthy = true;

		public boolean check() {
			return healthy;
		}
	}

	/**
	 * One free port for the state multicast group and one for the kept TCP server.
	 */
	private final int port = TestSupport.freePort();
	private final int serverPort = TestSupport.freePort();
	private final UDPAdapterImpl peer = new UDPAdapterImpl();

	private boolean master() {
		return MachineServer.getMachineState() == 0;
	}

	private boolean refuses() {
		return await(() -> tcpClient(serverPort).send("hi".getBytes()) == null, 2000);
	}

	/** Sends a master state of that weight, as another node would, while the check runs. */
	private boolean whilePeerSends(int weight, java.util.function.BooleanSupplier check) {
		DetectBean bean = new DetectBean();
		bean.setProcessCode("peer-of-the-ground-station-group"); // its state packet is over 100 bytes
		bean.setWeight(weight);
		byte[] state = new Gson().toJson(bean).getBytes();
		Thread sender = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				peer.multicastSend(state);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		sender.start();
		try {
			return check.getAsBoolean();
		} finally {
			// Interrupting in finally stops the sender whether the check passes, fails or throws;
			// the interrupt ends its sleep and so its loop.
			sender.interrupt();
		}
	}

	/** The runMode of the next state packet of this node, or -1 when none comes within the time. */
	private static int nextState(MulticastSocket socket) throws Exception {
		// Packets with other process codes, such as the peer's, are skipped; the socket's 1000 ms
		// timeout bounds each wait.
		byte[] buf = new byte[200];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (SocketTimeoutException e) {
				return -1;
			}
			DetectBean bean = new Gson().fromJson(new String(buf, 0, packet.getLength()), DetectBean.class);
			if ("g1".equals(bean.getProcessCode())) {
				return bean.getRunMode();
			}
		}
	}

	@Test
	public void backupTakesOverAndYieldsToASmallerWeight() throws Exception {
		Path project = Files.createTempDirectory("project");
		Files.createDirectories(project.resolve("config/detect"));
		String param = "<param name=\"%s\" value=\"%s\"/>";
		Files.writeString(project.resolve("config/detect/detect.xml"), "<detect point_name=\"node1\">"
				+ String.format(param, "broadcast-address", "225.0.0.9:" + port) + String.format(param, "group-name", "g1")
				+ String.format(param, "weight", "10") + String.format(param, "master-broadcast-data", "0")
				+ String.format(param, "backup-broadcast-data", "1") + String.format(param, "detect-cycle", "200")
				+ String.format(param, "fail-time", "1000")
				+ String.format(param, "HealthCheckClassImpl", Health.class.getName()) + "</detect>");
		FrameStartup.PROJECT_PATH = project + "/";
		ConnectObj connect = new ConnectObj();
		connect.setName("kept");
		connect.setClassImpl(TCPServer.class.getName());
		connect.setParameter("port", String.valueOf(serverPort));
		ConnectConfig.getInstance().setParameter("kept", connect);
		ManageServer.init();
		Map<String, String> config = new HashMap<String, String>();
		config.put("address", "225.0.0.9");
		config.put("port", String.valueOf(port));
		peer.init(config);
		MulticastSocket states = new MulticastSocket(port);
		states.joinGroup(InetAddress.getByName("225.0.0.9"));
		states.setSoTimeout(1000);

		new DetectConfigLoad().load(new HashMap());
		// Right after the load the node announces 1, the backup-broadcast-data value.
		assertEquals(1, nextState(states));
		assertTrue("alone, it takes over", await(this::master, 8000));
		// Once master, the managed kept server answers, so servers start on takeover.
		assertTrue(answers(serverPort, 2000));
		assertTrue(await(() -> {
			try {
				return nextState(states) == 0;
			} catch (Exception e) {
				return false;
			}
		}, 2000));

		// Weight 5 is below this node's 10, so the node yields and kept stops answering; against
		// weight 20 it stays master through 2.5 s.
		assertTrue("yields to weight 5", whilePeerSends(5, () -> await(() -> !master(), 2000) && refuses()));
		assertTrue(await(this::master, 8000));
		assertFalse("not to weight 20", whilePeerSends(20, () -> await(() -> !master(), 2500)));

		Health.healthy = false;
		// A failing check demotes the node within 4 s and stops kept; restoring it lets the node
		// take over again.
		assertTrue("a failed check demotes", await(() -> !master(), 4000) && refuses());
		Health.healthy = true;
		assertTrue(await(this::master, 8000));

		assertTrue(new MasterServer().stop());
		assertFalse(master());
		assertTrue(refuses());
		// 4.5 s is well past the 1000 ms fail-time, after which the node alone took over at the
		// start.
		assertFalse("stays backup past fail-time", await(this::master, 4500));
		assertTrue(refuses());
		Thread.sleep(500);
		// Drains packets queued before the stop took effect, so the last read shows that no new
		// state arrives within the 1 s timeout.
		while (nextState(states) != -1) {
		}
		assertEquals("no state after stop", -1, nextState(states));
		states.close();
	}
}
