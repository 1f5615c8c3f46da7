package com.caldanor.protocol.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.caldanor.protocol.detect.tools.DetectTools;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DetectToolsTest {

	@Test
	public void localAddressesAreIPv4WithLoopbackLast() throws Exception {
		List<String> addresses = DetectTools.getAllLocalHostIP();
		assertEquals("127.0.0.1", addresses.get(addresses.size() - 1));
		assertEquals(1, Collections.frequency(addresses, "127.0.0.1"));
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				String ip = address.getHostAddress();
				// An address with a colon is IPv6; each interface address must be listed exactly
				// when it has no colon.
				assertEquals(ip, !ip.contains(":"), addresses.contains(ip));
			}
		}
		for (String ip : addresses) {
			assertFalse(ip, ip.contains(":"));
		}
	}
}
