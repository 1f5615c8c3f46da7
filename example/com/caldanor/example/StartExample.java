/*
 * Starts the example node: it roots the project path at the working directory, hands the satellite
 * and device codes from the command line to their factories, and registers a printing listener
 * under "telemetry". It then runs the five loads in array order, each with a new empty map.
 */
package com.caldanor.example;

import com.caldanor.device.EquipmentFactory;
import com.caldanor.device.EquipmentLoad;
import com.caldanor.device.SatelliteFactory;
import com.caldanor.device.SatelliteLoad;
import com.caldanor.protocol.adapter.config.AdapterConfigLoad;
import com.caldanor.protocol.detect.config.DetectConfigLoad;
import com.caldanor.protocol.server.callback.IListener;
import com.caldanor.protocol.server.callback.ListenerFactory;
import com.caldanor.protocol.server.callback.ListenerStatus;
import com.caldanor.protocol.server.config.ConnectorConfigLoad;
import com.xpoplarsoft.framework.load.Load;
import com.xpoplarsoft.framework.startup.FrameStartup;
import com.yk.DataPackage;

import java.util.HashMap;

/**
 * Does the host framework's part: the project path, the satellite and device codes (arguments),
 * a listener that prints each telemetry package of the "telemetry" connector, then the loads.
 */
public class StartExample {

	public static void main(String[] args) {
		FrameStartup.PROJECT_PATH = System.getProperty("user.dir") + "/";
		// args must hold at least two elements; with fewer, these lines throw
		// ArrayIndexOutOfBoundsException before any load runs.
		SatelliteFactory.getInstance().setSatCode(args[0]);
		EquipmentFactory.getInstance().setDevCode(args[1]);
		ListenerFactory.getInstance().register("telemetry", new IListener() {
			public String getListenerName() {
				return "print";
			}

			public ListenerStatus getStatus() {
				return ListenerStatus.正常;
			}

			public void call(DataPackage value) {
				System.out.println("telemetry: " + value);
			}

			// Accepting every package means call prints each one the connector hands over.
			public boolean filter(DataPackage value) {
				return true;
			}
		});
		Load[] loads = { new SatelliteLoad(), new EquipmentLoad(), new AdapterConfigLoad(), new ConnectorConfigLoad(),
				new DetectConfigLoad() };
		for (Load load : loads) {
			load.load(new HashMap());
		}
	}
}
