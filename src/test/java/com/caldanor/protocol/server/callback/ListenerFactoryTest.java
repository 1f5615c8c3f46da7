/*
 * Tests of the listener factory, which keeps listeners under a key and hands each package put
 * under that key to them. The first test registers, looks up, logs out and clears listeners, and
 * waits for the calls, because a call arrives on a pool thread and not on the caller's. The second
 * keeps putting packages under one key while another thread keeps adding and removing a listener
 * there.
 */
package com.caldanor.protocol.server.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldanor.TestSupport;
import com.caldanor.TestSupport.Recorder;
import com.yk.DataPackage;

import org.junit.Test;

public class ListenerFactoryTest {

	@Test
	public void filterChoosesAndCallRunsOnThePool() {
		System.setProperty("ListenerPoolSize", "2");
		ListenerFactory factory = ListenerFactory.getInstance();
		Recorder first = new Recorder("first", 100);
		Recorder second = new Recorder("second", 200);
		// register returns how many listeners the key now holds: 1, then 2.
		assertEquals(1, factory.register("tm", first));
		assertEquals(2, factory.register("tm", second));
		// Names are matched whatever their case, so "SECOND" finds the listener registered as
		// "second".
		assertSame(second, factory.getListener("tm", "SECOND"));
		assertNull(factory.getListener("other", "first"));

		DataPackage data = TestSupport.telemetry(100, 1);
		factory.putData("tm", data);
		// A key with no listeners takes the package without any call.
		factory.putData("other", data);
		// The call is asynchronous, so the test polls for up to 2000 ms instead of checking at
		// once.
		assertTrue(TestSupport.await(() -> first.calls.size() == 1, 2000));
		assertSame(data, first.calls.get(0));
		assertNotEquals(Thread.currentThread(), first.threads.get(0));
		// Only first, given 100, took the task-100 package; second, given 200, takes just the
		// task-200 package sent further down.
		assertEquals(0, second.calls.size());

		factory.logout("tm", "first");
		assertNull(factory.getListener("tm", "first"));
		factory.putData("tm", TestSupport.telemetry(100, 1));
		factory.putData("tm", TestSupport.telemetry(200, 1));
		assertTrue(TestSupport.await(() -> second.calls.size() == 1, 2000));
		// Once first is logged out, it stays at its one earlier call.
		assertEquals(1, first.calls.size());

		factory.clear();
		assertNull(factory.getListener("tm", "second"));
	}

	@Test
	public void putDataWhileListenersComeAndGo() {
		ListenerFactory factory = ListenerFactory.getInstance();
		factory.register("busy", new Recorder("kept", 0));
		Thread changer = new Thread(() -> {
			for (int i = 0; i < 100000; i++) {
				factory.register("busy", new Recorder("passing", 0));
				factory.logout("busy", "passing");
			}
		});
		changer.start();
		DataPackage data = TestSupport.telemetry(100, 1);
		// putData runs in a tight loop for as long as the changing thread lives, to overlap as
		// many changes as possible.
		while (changer.isAlive()) {
			factory.putData("busy", data);
		}
	}
}
