/*
 * Tests how AdapterConfigLoad and AdapterFactory build adapters from an adapter.xml written under
 * a temporary project path, with one startup and one non-startup entry counted through a subclass
 * constructor. It also tests TCP and UDP adapters added by address at run time.
 */
package com.caldanor.protocol.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldanor.protocol.adapter.config.AdapterConfigLoad;
import com.caldanor.protocol.adapter.impl.TCPAdapterImpl;
import com.caldanor.protocol.adapter.impl.UDPAdapterImpl;
import com.xpoplarsoft.framework.startup.FrameStartup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.Test;

public class AdapterConfigLoadTest {

	/** Counts the adapters built. */
	public static class CountingAdapter extends AbstractAdapter {
		/**
		 * Static and not reset between tests, so the expected 1 and 2 count every CountingAdapter
		 * built in this JVM.
		 */
		static int built = 0;

		public CountingAdapter() {
			built++;
		}
	}

	@Test
	public void startupAdaptersAreBuiltAtLoadTheOthersAtFirstLookup() throws Exception {
		Path project = Files.createTempDirectory("project");
		Files.createDirectories(project.resolve("config/connector"));
		String adapter = "<adapter name=\"%s\" %s classImpl=\"" + CountingAdapter.class.getName() + "\">"
				+ "<param name=\"address\" value=\"%s\"/></adapter>";
		Files.writeString(project.resolve("config/connector/adapter.xml"), "<adapters>"
				+ String.format(adapter, "now", "startup=\"true\"", "a") + String.format(adapter, "later", "", "b")
				+ "</adapters>");
		// The trailing slash lets relative paths such as config/connector/adapter.xml resolve
		// inside the temporary directory.
		FrameStartup.PROJECT_PATH = project + "/";

		new AdapterConfigLoad().load(new HashMap());
		assertEquals(1, CountingAdapter.built);
		AdapterFactory factory = AdapterFactory.getFactory();
		IAdapter later = factory.getAdapterComponent("later");
		// The second build happens at the first lookup of "later"; the repeated lookups below
		// return the same object and leave the count at 2.
		assertEquals(2, CountingAdapter.built);
		assertEquals("b", later.getParameter("address"));
		assertSame(later, factory.getAdapterComponent("later"));
		assertEquals("a", factory.getAdapterComponent("now").getParameter("address"));
		assertEquals(2, CountingAdapter.built);
	}

	@Test
	public void tcpAndUdpAdaptersAreAddedByAddress() {
		AdapterFactory factory = AdapterFactory.getFactory();
		// Ports are given as strings and read back unchanged from the adapter's parameters.
		factory.addTCPAdapterConfig("tcp", "127.0.0.1", "9601");
		factory.addUDPAdapterConfig("udp", "225.0.0.1", "9602");
		IAdapter tcp = factory.getAdapterComponent("tcp");
		assertTrue(tcp instanceof TCPAdapterImpl);
		assertEquals("9601", tcp.getParameter("port"));
		assertTrue(factory.getAdapterComponent("udp") instanceof UDPAdapterImpl);
		assertEquals("225.0.0.1", factory.getAdapterComponent("udp").getParameter("address"));
	}
}
