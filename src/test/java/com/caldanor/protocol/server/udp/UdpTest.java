/*
 * Tests of the UDP servers, fed by UDP adapters through the listener factory. server configures a
 * server with the TM dispatcher, adds it to ProtocolServerManager and registers a Recorder under
 * the server's name, so the packages it hands on land in recorder.calls. adapter registers and
 * fetches an adapter for an address and port, and arrives keeps resending packages until the
 * recorder holds one. The satellite set up once for the class gives the data and message servers
 * their addresses.
 */
package com.caldanor.protocol.server.udp;

import static com.caldanor.TestSupport.await;
import static com.caldanor.TestSupport.telemetry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldanor.TestSupport;
import com.caldanor.TestSupport.Recorder;
import com.caldanor.device.Satellite;
import com.caldanor.device.SatelliteFactory;
import com.caldanor.protocol.adapter.AdapterFactory;
import com.caldanor.protocol.adapter.IUDPAdapter;
import com.caldanor.protocol.adapter.config.AdapterConfig;
import com.caldanor.protocol.adapter.impl.MessageAdapterImpl;
import com.caldanor.protocol.adapter.impl.UDPAdapterImpl;
import com.caldanor.protocol.adapter.impl.UDPSingleAdapterImpl;
import com.caldanor.protocol.dispatcher.DispatcherFactory;
import com.caldanor.protocol.dispatcher.impl.TMDispatcherImpl;
import com.caldanor.protocol.pack.PackFactory;
import com.caldanor.protocol.server.callback.ListenerFactory;
import com.caldanor.protocol.server.config.ConnectObj;
import com.caldanor.protocol.startup.ProtocolServerManager;
import com.yk.DataPackage;
import com.yk.data.delay.DelayData;

import java.net.DatagramSocket;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Multicast: run under ../shared/in-netns. */
public class UdpTest {

	/**
	 * Ports taken once for the class and handed to the satellite; the data test sends to dataPort.
	 */
	private static int dataPort;
	private static int messagePort;

	@BeforeClass
	public static void satellite() throws Exception {
		dataPort = TestSupport.freePort();
		messagePort = TestSupport.freePort();
		TestSupport.singleSatellite("225.0.0.2", dataPort, "225.0.0.3", messagePort);
	}

	/** Starts a server whose packages reach the returned listener. */
	private static Recorder server(String name, Class<?> server, String... parameters) {
		ConnectObj connect = new ConnectObj();
		connect.setName(name);
		connect.setClassImpl(server.getName());
		connect.setStartup(true);
		connect.setParameter("dispatcherClassImpl", TMDispatcherImpl.class.getName());
		connect.setParameter("resetIntervalTime", "100");
		// The caller's pairs are set after the defaults, so a name such as resetIntervalTime is
		// set last by the caller.
		for (int i = 0; i < parameters.length; i += 2) {
			connect.setParameter(parameters[i], parameters[i + 1]);
		}
		DispatcherFactory.clear();
		ProtocolServerManager.addProtocolServer(connect);
		// The listener is registered under the server's own name, the key the server's packages
		// are put under.
		Recorder recorder = new Recorder(name, -1);
		ListenerFactory.getInstance().register(name, recorder);
		return recorder;
	}

	private static IUDPAdapter adapter(Class<?> adapter, String address, int port) {
		AdapterConfig config = new AdapterConfig();
		// Adding the port to the class name keeps the configs of adapters on different ports
		// apart.
		config.setName(adapter.getName() + port);
		config.setClassImpl(adapter.getName());
		config.setParameter("address", address);
		config.setParameter("port", String.valueOf(port));
		AdapterFactory.getFactory().addAdapterConfig(config);
		return (IUDPAdapter) AdapterFactory.getFactory().getAdapterComponent(config.getName());
	}

	/** Sends the packages again and again until the listener has one. */
	private static boolean arrives(IUDPAdapter adapter, Recorder recorder, DataPackage... packages) {
		// Each poll sends every package again, since a datagram may be lost; the result is true
		// once any call arrives within 5000 ms.
		return await(() -> {
			for (DataPackage dataPackage : packages) {
				adapter.multicastSend(PackFactory.getInstance().getPackComponent().pack(dataPackage));
			}
			return !recorder.calls.isEmpty();
		}, 5000);
	}

	/**
	 * A telemetry package of message sign 0x10102 whose delay data has an empty list of package
	 * parameters.
	 */
	private static DataPackage withBody(int taskSign) {
		DataPackage dataPackage = telemetry(taskSign, 0x10102);
		DelayData delayData = new DelayData();
		delayData.setPackageParameters(List.of());
		dataPackage.getBody().setDelayData(delayData);
		return dataPackage;
	}

	@Test
	public void udpServerHandsTelemetryOfTheSatelliteToItsListeners() throws Exception {
		int port = TestSupport.freePort();
		Recorder recorder = server("udp", UDPServer.class, "broadcast-address", "225.0.0.1:" + port, "resetIntervalTime", "1000");
		IUDPAdapter adapter = adapter(UDPAdapterImpl.class, "225.0.0.1", port);
		// Of the four packages sent, only withBody(100) passes: the loop below requires each
		// received package to have task sign 100, message sign 0x10102 and an empty delay list.
		assertTrue(arrives(adapter, recorder, telemetry(100, 4), telemetry(100, 8), telemetry(101, 1), withBody(100)));
		for (DataPackage received : recorder.calls) {
			assertEquals(100, received.getHead().getTaskSign());
			assertEquals(0x10102, received.getHead().getMesSign());
			assertEquals(0, received.getBody().getDelayData().getPackageParameters().size());
		}
		// a closed adapter opens again at the next send
		((UDPAdapterImpl) adapter).close();
		recorder.calls.clear();
		assertTrue(arrives(adapter, recorder, telemetry(100, 9)));
		// a stopped server hands nothing on, also after a restart within its rest interval; started again it does
		assertTrue(ProtocolServerManager.stop("udp"));
		assertTrue(ProtocolServerManager.start("udp"));
		Thread.sleep(1500); // the read loop of before the restart wakes
		assertTrue(ProtocolServerManager.stop("udp"));
		Thread.sleep(300); // listeners run on a pool: let the packages received before the stop land
		recorder.calls.clear();
		// arrives resends for its full 5000 ms, and no package may land while the server is
		// stopped.
		assertFalse("stopped", arrives(adapter, recorder, telemetry(100, 1)));
		assertTrue(ProtocolServerManager.start("udp"));
		assertTrue(arrives(adapter, recorder, telemetry(100, 1)));
	}

	@Test
	public void revicedataLengthCutsALongerDatagram() {
		int port = TestSupport.freePort();
		// With revicedata-length 38, only task-100 packages of message sign 3 may reach the
		// listener, never the longer package that carries delay data.
		Recorder recorder = server("cut", UDPServer.class, "broadcast-address", "225.0.0.7:" + port, "revicedata-length", "38");
		IUDPAdapter adapter = adapter(UDPAdapterImpl.class, "225.0.0.7", port);
		assertTrue(arrives(adapter, recorder, withBody(100), telemetry(100, 3)));
		for (DataPackage received : recorder.calls) {
			assertEquals(3, received.getHead().getMesSign());
		}
	}

	@Test
	public void dataServerReceivesOnTheSatellitesDataAddress() {
		Recorder recorder = server("telemetry", DataServer.class);
		assertTrue(arrives(adapter(UDPAdapterImpl.class, "225.0.0.2", dataPort), recorder, telemetry(100, 1)));
	}

	/**
	 * True when the port can be bound right now; the socket is closed again at once.
	 */
	private static boolean binds(int port) {
		try (DatagramSocket socket = new DatagramSocket(port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void satelliteServersReleaseTheirPortWhenJoiningFails() throws Exception {
		Satellite satellite = SatelliteFactory.getInstance().getSingleSatellite();
		int[] ports = { TestSupport.freePort(), TestSupport.freePort() };
		satellite.setDataAddress("127.0.0.1"); // no group address: joining fails
		satellite.setDataPort(String.valueOf(ports[0]));
		satellite.setMessageAddress("127.0.0.1");
		satellite.setMessagePort(String.valueOf(ports[1]));
		server("unjoined data", DataServer.class, "resetIntervalTime", "1000");
		server("unjoined message", MessageServer.class, "resetIntervalTime", "1000");
		// loadSatellite makes the servers pick up the changed addresses.
		SatelliteFactory.getInstance().loadSatellite("SAT-T");
		Thread.sleep(300); // stopped after the first pass, while it rests
		assertTrue(ProtocolServerManager.stop("unjoined data") && ProtocolServerManager.stop("unjoined message"));
		// Both ports must be free within 2000 ms of the stops, showing the failed servers released
		// their sockets.
		assertTrue(await(() -> binds(ports[0]) && binds(ports[1]), 2000));
	}

	@Test
	public void messageClientReachesTheMessageServer() {
		Recorder recorder = server("message", MessageServer.class);
		// The message adapter is given no address and port 0, yet still reaches the message
		// server.
		assertTrue(arrives(adapter(MessageAdapterImpl.class, null, 0), recorder, telemetry(100, 1)));
	}

	@Test
	public void unicastClientReachesTheUnicastServer() throws Exception {
		int port = TestSupport.freePort();
		Recorder recorder = server("single", UDPSingleServer.class, "port", String.valueOf(port), "resetIntervalTime", "1000");
		IUDPAdapter adapter = adapter(UDPSingleAdapterImpl.class, "127.0.0.1", port);
		assertTrue(arrives(adapter, recorder, telemetry(100, 1)));
		// restarted within its rest interval, it still receives once the old read loop has woken
		assertTrue(ProtocolServerManager.stop("single") && ProtocolServerManager.start("single"));
		// 1500 ms is longer than the 1000 ms rest interval, so the read loop from before the
		// restart has woken.
		Thread.sleep(1500);
		recorder.calls.clear();
		// One send with no resending: the first datagram after the restart must arrive within 400
		// ms.
		adapter.multicastSend(PackFactory.getInstance().getPackComponent().pack(telemetry(100, 1)));
		assertTrue(await(() -> !recorder.calls.isEmpty(), 400));
	}
}
