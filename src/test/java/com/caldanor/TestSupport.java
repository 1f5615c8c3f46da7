/*
 * Shared test setup: an in-memory H2 database built from the schema script, row inserts, a
 * one-satellite fixture, free ports, TCP client adapters, polling waits and minimal telemetry
 * packages. database also writes the URL and credentials into the jdbc.* system properties before
 * it connects.
 */
package com.caldanor;

import com.caldanor.device.SatelliteFactory;
import com.caldanor.protocol.adapter.impl.TCPAdapterImpl;
import com.caldanor.protocol.server.callback.IListener;
import com.caldanor.protocol.server.callback.ListenerStatus;
import com.yk.Body;
import com.yk.DataPackage;
import com.yk.Head;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Shared test helpers: the H2 database, rows, free ports, waiting, packages. */
public class TestSupport {

	/** Records the packages and threads it is called with; its filter takes one task sign, or all (-1). */
	public static class Recorder implements IListener {
		final String name;
		final int taskSign;
		/**
		 * Copy-on-write lists let listener threads append while the test thread reads them,
		 * without locking.
		 */
		public final List<DataPackage> calls = new CopyOnWriteArrayList<DataPackage>();
		public final List<Thread> threads = new CopyOnWriteArrayList<Thread>();

		public Recorder(String name, int taskSign) {
			this.name = name;
			this.taskSign = taskSign;
		}

		public String getListenerName() {
			return name;
		}

		public ListenerStatus getStatus() {
			return ListenerStatus.正常;
		}

		public void call(DataPackage value) {
			threads.add(Thread.currentThread());
			calls.add(value);
		}

		public boolean filter(DataPackage value) {
			return taskSign == -1 || value.getHead().getTaskSign() == taskSign;
		}
	}

	public static Connection database() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after this connection closes,
		// so inserted rows stay visible to later connections in the same JVM.
		System.setProperty("jdbc.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'config/db/schema.sql'");
		System.setProperty("jdbc.user", "sa");
		System.setProperty("jdbc.password", "");
		return DriverManager.getConnection(System.getProperty("jdbc.url"), "sa", "");
	}

	public static void insert(Connection conn, String table, Object... values) throws Exception {
		// One placeholder per value: three values give "?,?,?". With no values, repeat gets -1 and
		// throws IllegalArgumentException.
		String marks = "?" + ",?".repeat(values.length - 1);
		try (PreparedStatement ps = conn.prepareStatement("insert into " + table + " values (" + marks + ")")) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/** Satellite SAT-T, MID 100, with its data and message addresses, loaded as the single one. */
	public static void singleSatellite(String dataIp, int dataPort, String messageIp, int messagePort) throws Exception {
		try (Connection conn = database()) {
			insert(conn, "satellite", 1, 100, "SAT-T", "test", 0);
			insert(conn, "sat_net", 1, 1, dataIp, dataPort);
			insert(conn, "sat_net", 1, 2, messageIp, messagePort);
		}
		SatelliteFactory.getInstance().loadSatellite("SAT-T");
	}

	public static int freePort() {
		// Binding port 0 asks the system for an unused port, which is released again when the
		// socket closes.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static TCPAdapterImpl tcpClient(int port, String... parameters) {
		Map<String, String> config = new HashMap<String, String>();
		config.put("address", "127.0.0.1");
		config.put("port", String.valueOf(port));
		config.put("timeOut", "3000");
		// parameters alternate names and values and override the defaults above; an odd count
		// throws ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < parameters.length; i += 2) {
			config.put(parameters[i], parameters[i + 1]);
		}
		TCPAdapterImpl adapter = new TCPAdapterImpl();
		adapter.init(config);
		return adapter;
	}

	/** Whether the TCP server on that port answers "success" within the time. */
	public static boolean answers(int port, long millis) {
		TCPAdapterImpl client = tcpClient(port);
		return await(() -> "success".equals(bytes(client.send("hi".getBytes()))), millis);
	}

	public static String bytes(byte[] data) {
		return data == null ? null : new String(data);
	}

	public static boolean await(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition is tested before the deadline, so one that is already true returns true
		// even with millis 0; an interrupt returns false.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	public static DataPackage telemetry(int taskSign, int mesSign) {
		// Only taskSign and mesSign are set; the other head fields keep their defaults.
		Head head = new Head();
		head.setTaskSign(taskSign);
		head.setMesSign(mesSign);
		DataPackage dataPackage = new DataPackage();
		dataPackage.setHead(head);
		dataPackage.setBody(new Body());
		return dataPackage;
	}
}
