/*
 * Round-trip tests for the pack component: packages carrying delay data or XML data are packed to
 * bytes and unpacked, and the fields that come back are checked against the values the builders
 * derived. packageParameter and delayPackage build a fresh, fully filled package on each call, so
 * a test can compare a result with a new copy. multiUnpack is tried on a run of packages whose
 * last one is cut short. The demo mains of the pack test package run with System.out captured by
 * printed, so their output can be asserted.
 */
package com.caldanor.protocol.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldanor.TestSupport;
import com.caldanor.protocol.pack.test.XmlDataAnalysis;
import com.caldanor.protocol.pack.test.XmlTest;
import com.yk.DataPackage;
import com.yk.Head;
import com.yk.data.Parameter;
import com.yk.data.delay.DelayData;
import com.yk.data.delay.DelayGroupParameter;
import com.yk.data.delay.PackageParameter;
import com.yk.data.xml.XmlData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PackImplTest {

	/**
	 * The one pack component every test packs and unpacks through, typed for DataPackage.
	 */
	private IPack<DataPackage> pack = PackFactory.getInstance().getPackComponent();

	/**
	 * Builds one PackageParameter holding one group that holds one Parameter, with each value
	 * derived from type and t so a test can recompute it: for type 222 and t 900.25, sou is 444,
	 * jd is 666, gp_jd is 223 and gp_t is 901.25. The varargs source may be empty, which gives a
	 * zero-length tmSource.
	 */
	private static PackageParameter packageParameter(int type, double t, int tmNum, byte... source) {
		Parameter parameter = new Parameter();
		parameter.setTmNum(tmNum);
		parameter.setTmType((byte) 1);
		parameter.setTmLevel((byte) 2);
		parameter.setTmSource(source);
		DelayGroupParameter group = new DelayGroupParameter();
		group.setGp_jd(type + 1);
		group.setGp_t(t + 1);
		group.setParameters(List.of(parameter));
		PackageParameter packageParameter = new PackageParameter();
		packageParameter.setType(type);
		packageParameter.setSou(type * 2);
		packageParameter.setJd(type * 3);
		packageParameter.setT(t);
		packageParameter.setFlag(255);
		packageParameter.setDelayGroupParameters(List.of(group));
		return packageParameter;
	}

	/**
	 * Each call builds a new package, so the round-trip result can be compared with a second,
	 * untouched copy. Its two package parameters differ in their source: the first carries two
	 * bytes, the second none.
	 */
	private static DataPackage delayPackage() {
		DataPackage dataPackage = TestSupport.telemetry(100, 0x10102);
		Head head = dataPackage.getHead();
		head.setSyn(-346451893);
		head.setVer((byte) 2);
		head.setSourceSign(200);
		head.setTargetSign(300);
		head.setPackageNum(400);
		head.setFlag((byte) 1);
		head.setSendDate(500);
		head.setSendTime(600);
		DelayData delayData = new DelayData();
		delayData.setPackageParameters(List.of(packageParameter(111, 800.5, 101, (byte) 8, (byte) 7),
				packageParameter(222, 900.25, 102)));
		dataPackage.getBody().setDelayData(delayData);
		return dataPackage;
	}

	@Test
	public void delayDataComesBackFieldByField() {
		byte[] bytes = pack.pack(delayPackage());
		// The expected length works out to 38 + 4 + 2 × 54 + 2 = 152 bytes, so any change in how a
		// delay field is packed shows up here first.
		assertEquals(38 + 4 + 2 * (28 + 16 + 10) + 2, bytes.length);
		DataPackage back = pack.unpack(bytes);
		// Heads are compared through toString against a freshly built package, covering every
		// field that Head's toString prints.
		assertEquals(delayPackage().getHead().toString(), back.getHead().toString());
		List<PackageParameter> parameters = back.getBody().getDelayData().getPackageParameters();
		assertEquals(2, parameters.size());
		PackageParameter second = parameters.get(1);
		assertEquals(222, second.getType());
		assertEquals(444, second.getSou());
		assertEquals(666, second.getJd());
		assertEquals(900.25, second.getT(), 0);
		assertEquals(255, second.getFlag());
		DelayGroupParameter group = second.getDelayGroupParameters().get(0);
		assertEquals(223, group.getGp_jd());
		assertEquals(901.25, group.getGp_t(), 0);
		Parameter first = parameters.get(0).getDelayGroupParameters().get(0).getParameters().get(0);
		assertEquals(101, first.getTmNum());
		assertEquals(1, first.getTmType());
		assertEquals(2, first.getTmLevel());
		assertArrayEquals(new byte[] { 8, 7 }, first.getTmSource());
		// A Parameter built with no source bytes comes back with an empty array, not null.
		assertEquals(0, second.getDelayGroupParameters().get(0).getParameters().get(0).getTmSource().length);
	}

	@Test
	public void xmlBodyGivesBackItsMap() {
		DataPackage dataPackage = TestSupport.telemetry(100, 0x90100);
		// In the XML map, keys of the form "#n" hold element names and the other keys hold leaf
		// values, as xmlAnalysisReadsLeavesAndGroups also shows.
		Map<String, String> map = new HashMap<String, String>(Map.of("#1", "happy", "#2", "sad", "one", "111", "two", "222"));
		XmlData xmlData = new XmlData();
		xmlData.setContain(List.of(map));
		dataPackage.getBody().setXmlData(xmlData);
		DataPackage back = pack.unpack(pack.pack(dataPackage));
		// A body that held only XML data comes back with no delay data.
		assertNull(back.getBody().getDelayData());
		assertEquals(map, back.getBody().getXmlData().getContain().get(0));
	}

	@Test
	public void multiUnpackLeavesOutACutOffPackage() {
		// Two packages are packed together, then a third is appended without its last byte.
		// Arrays.copyOf pads the new tail with zeros, and arraycopy then fills it.
		byte[] two = pack.multiPack(Arrays.asList(delayPackage(), TestSupport.telemetry(7, 1)));
		byte[] third = pack.pack(delayPackage());
		byte[] all = Arrays.copyOf(two, two.length + third.length - 1);
		System.arraycopy(third, 0, all, two.length, third.length - 1);
		List<DataPackage> packages = pack.multiUnpack(all);
		// multiUnpack drops the cut-off package at the end and keeps the two whole ones before it.
		assertEquals(2, packages.size());
		assertEquals(101, packages.get(0).getBody().getDelayData().getPackageParameters().get(0)
				.getDelayGroupParameters().get(0).getParameters().get(0).getTmNum());
		assertEquals(7, packages.get(1).getHead().getTaskSign());
		assertNull(packages.get(1).getBody().getDelayData());
		try {
			// The same cut-off bytes given to unpack on their own throw instead.
			pack.unpack(Arrays.copyOf(third, third.length - 1));
			fail("a cut-off package unpacks");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void xmlAnalysisReadsLeavesAndGroups() {
		// A flat document gives one map: the root element name under "#1" and each leaf under its
		// own element name.
		XmlData flat = XmlDataAnalysis.analysis("<dolog><time>111</time><type>333</type></dolog>".getBytes());
		assertEquals(Map.of("#1", "dolog", "time", "111", "type", "333"), flat.getContain().get(0));
		// trim drops the line break that the demo prints after its value.
		assertEquals("111", printed(() -> XmlDataAnalysis.main(null)).trim());
	}

	@Test
	public void demosRoundTrip() {
		// Only the lines of Test.main's output that are all digits are kept; there must be exactly
		// three, each 345.
		String[] lengths = printed(() -> com.caldanor.protocol.pack.test.Test.main(null)).lines()
				.filter(line -> line.matches("\\d+")).toArray(String[]::new);
		assertEquals(List.of("345", "345", "345"), List.of(lengths));
		String xml = printed(() -> XmlTest.main(null));
		assertTrue(xml, xml.contains("<happy><sad>") && xml.contains("<five>555</five>"));
		assertTrue(xml, xml.contains("#1=happy") && xml.contains("#2=sad") && xml.contains("three=333"));
	}

	/**
	 * Like Runnable, but its run may throw checked exceptions, so the demo mains can be passed as
	 * lambdas.
	 */
	interface Demo {
		void run() throws Exception;
	}

	/**
	 * Swaps System.out for a buffer while the demo runs and returns what it printed. The finally
	 * block puts the old stream back even when the demo fails, so later tests print normally.
	 * Checked failures become an AssertionError, which fails the test.
	 */
	private static String printed(Demo demo) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Auto-flush makes sure each println has reached the buffer before it is read.
		System.setOut(new PrintStream(buffer, true));
		try {
			demo.run();
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}
}
