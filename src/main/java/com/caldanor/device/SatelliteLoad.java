/*
 * Loads the satellite whose code is set on SatelliteFactory, only when that code is non-null; the
 * map is unused.
 */
package com.caldanor.device;

import com.xpoplarsoft.framework.load.Load;

import java.util.Map;

public class SatelliteLoad implements Load {

	@Override
	public void load(Map map) {
		String satCode = SatelliteFactory.getInstance().getSatCode();
		if(satCode != null){
			SatelliteFactory.getInstance().loadSatellite(satCode);
		}
	}
}
