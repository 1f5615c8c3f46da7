/*
 * Loads the equipment whose code is set on EquipmentFactory; the map argument is ignored.
 */
package com.caldanor.device;

import com.xpoplarsoft.framework.load.Load;

import java.util.Map;

public class EquipmentLoad implements Load {

	@Override
	public void load(Map map) {
		String devCode = EquipmentFactory.getInstance().getDevCode();
		EquipmentFactory.getInstance().loadEquipment(devCode);
	}
}
