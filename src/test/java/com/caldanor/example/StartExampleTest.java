package com.caldanor.example;

import static com.caldanor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldanor.TestSupport;
import com.caldanor.protocol.adapter.AdapterFactory;
import com.caldanor.protocol.adapter.ITCPAdapter;
import com.caldanor.protocol.adapter.IUDPAdapter;
import com.caldanor.protocol.detect.MachineServer;
import com.caldanor.protocol.pack.PackFactory;
import com.caldanor.protocol.startup.ManageServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped config and example rows, as the README starts them. Multicast: run under ../shared/in-netns. */
public class StartExampleTest {

	private static ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@BeforeClass
	public static void start() {
		System.setProperty("jdbc.url", "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1;"
				+ "INIT=RUNSCRIPT FROM 'config/db/schema.sql'\\;RUNSCRIPT FROM 'example/data.sql'");
		System.setProperty("jdbc.user", "sa");
		System.setProperty("jdbc.password", "");
		// An autoflushing PrintStream, so printed holds each line as soon as it is written.
		System.setOut(new PrintStream(printed, true));
		StartExample.main(new String[] { "SAT01", "DEV01" });
	}

	@Test
	public void connectorConfigStartsTheTcpServerAndKeepsTheOthers() {
		ITCPAdapter tcp = (ITCPAdapter) AdapterFactory.getFactory().getAdapterComponent("tcp");
		assertTrue(await(() -> "success".equals(TestSupport.bytes(tcp.send("hi".getBytes()))), 3000));
		assertNull(ManageServer.getProtocolServer("tcp"));
		for (String kept : new String[] { "udp", "telemetry", "message" }) {
			assertNotNull(kept, ManageServer.getProtocolServer(kept));
		}
	}

	@Test
	public void masterPrintsTheSatellitesTelemetry() {
		assertTrue(await(() -> MachineServer.getMachineState() == 0, 8000));
		assertTrue(ManageServer.getProtocolServer("telemetry").getRunStatus());
		AdapterFactory.getFactory().addUDPAdapterConfig("data", "225.0.0.2", "9603");
		IUDPAdapter data = (IUDPAdapter) AdapterFactory.getFactory().getAdapterComponent("data");
		byte[] telemetry = PackFactory.getInstance().getPackComponent().pack(TestSupport.telemetry(100, 1));
		// Each poll sends again, so the condition holds once any sent package has been printed.
		assertTrue(await(() -> data.multicastSend(telemetry) && printed.toString().contains("taskSign=100"), 5000));
		// Index 0 means the first captured output is the listener's line.
		assertEquals(0, printed.toString().indexOf("telemetry: DataPackage[head=Head["));
	}
}
