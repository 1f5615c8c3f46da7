package com.yk.data.xml;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the telemetry model's XML data: the maps read from or written to an XML body.
 */
public class XmlData {

	private List<Map<String, String>> contain;

	public List<Map<String, String>> getContain() {
		return contain;
	}

	public void setContain(List<Map<String, String>> contain) {
		this.contain = contain;
	}

	public String toString() {
		return "XmlData" + contain;
	}
}
