/*
 * Checks that satellite and equipment records load from the H2 tables into their factories, both
 * by code and by mid, with addresses taken from the net rows and parameters from the tm and dm
 * rows. The rows are inserted once for the class, and records with status 1 come back with id -1
 * and no parameters.
 */
package com.caldanor.device;

import static com.caldanor.TestSupport.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.caldanor.TestSupport;

import java.sql.Connection;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class DeviceRecordTest {

	@BeforeClass
	public static void rows() throws Exception {
		try (Connection conn = TestSupport.database()) {
			insert(conn, "satellite", 1, 100, "SAT-A", "A", 0);
			insert(conn, "satellite", 2, 200, "SAT-B", "B", 0);
			insert(conn, "satellite", 3, 300, "SAT-OFF", "off", 1);
			// The second sat_net value picks the address kind, as the assertions read them: 1
			// data, 2 message, 3 playback.
			insert(conn, "sat_net", 1, 1, "225.0.0.2", 9603);
			insert(conn, "sat_net", 1, 2, "225.0.0.3", 9604);
			insert(conn, "sat_net", 1, 3, "225.0.0.4", 9606);
			// TM_OFF belongs to satellite 3, which is off, so it must not be found.
			insert(conn, "tm", 1, 1, "TM_VOLT", "voltage", 101, 1);
			insert(conn, "tm", 2, 1, "TM_TEMP", "temperature", 102, 2);
			insert(conn, "tm", 3, 3, "TM_OFF", "off", 301, 0);
			insert(conn, "device_info", 7, 700, "DEV-A", "device A", 0);
			insert(conn, "device_info", 8, 800, "DEV-OFF", "off", 1);
			insert(conn, "dev_net", 7, 1, "225.0.0.5", 9607);
			insert(conn, "dev_net", 7, 2, "225.0.0.6", 9608);
			insert(conn, "dm", 1, 7, "DM_POWER", "power", 201, 0);
			insert(conn, "dm", 2, 8, "DM_OFF", "off", 202, 0);
		}
	}

	@Test
	public void satelliteLoadsByCodeAndByMid() {
		SatelliteFactory factory = SatelliteFactory.getInstance();
		factory.setSatCode("SAT-A");
		new SatelliteLoad().load(new HashMap());
		Satellite satellite = factory.getSingleSatellite();
		assertEquals(100, satellite.getMid());
		assertEquals("A", satellite.getName());
		assertEquals("225.0.0.2:9603", satellite.getDataAddress() + ":" + satellite.getDataPort());
		assertEquals("225.0.0.3:9604", satellite.getMessageAddress() + ":" + satellite.getMessagePort());
		assertEquals("225.0.0.4:9606", satellite.getPlaybackAddress() + ":" + satellite.getPlaybackPort());
		assertEquals(102, satellite.getParamByCode("TM_TEMP").getNum());
		assertEquals("TM_VOLT", satellite.getParamByNum(101).getCode());
		// The satellite loaded by code is cached under its mid, so lookup by 100 returns the same
		// object.
		assertSame(satellite, factory.getSatellite(100));

		Satellite byMid = factory.getSatellite(200);
		assertEquals("SAT-B", byMid.getCode());
		assertSame(byMid, factory.getSatellite(200));
		// Once 200 is also loaded by mid, two satellites are cached and getSingleSatellite returns
		// null.
		assertNull("more than one cached", factory.getSingleSatellite());

		// status 1 is not found, nor are its tm rows
		Satellite off = factory.getSatellite(300);
		assertEquals(-1, off.getId());
		assertNull(off.getParamByNum(301));

		// With the flag set, the uncached mid 400 yields null, while the cached 200 still comes
		// back.
		factory.setSingleSatelliteFlag(true);
		assertNull(factory.getSatellite(400));
		assertSame(byMid, factory.getSatellite(200));
	}

	@Test
	public void equipmentLoadsByCodeAndByMid() {
		EquipmentFactory factory = EquipmentFactory.getInstance();
		factory.setDevCode("DEV-A");
		new EquipmentLoad().load(new HashMap());
		Equipment equipment = factory.getSingleEquipment();
		assertEquals(700, equipment.getMid());
		assertEquals("225.0.0.5:9607", equipment.getDataAddress() + ":" + equipment.getDataPort());
		assertEquals("225.0.0.6:9608", equipment.getMessageAddress() + ":" + equipment.getMessagePort());
		assertEquals("DM_POWER", equipment.getParamByNum(201).getCode());
		assertEquals(201, equipment.getParamByCode("DM_POWER").getNum());
		assertSame(equipment, factory.getEquipment(700));

		// Device 800 has status 1, so, like SAT-OFF, it yields id -1 without its dm row.
		Equipment off = factory.getEquipment(800);
		assertEquals(-1, off.getId());
		assertNull(off.getParamByCode("DM_OFF"));
	}
}
