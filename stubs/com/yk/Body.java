package com.yk;

import com.yk.data.delay.DelayData;
import com.yk.data.xml.XmlData;

/**
 * Stand-in for the telemetry model's package body: delay data or XML data.
 */
public class Body {

	private DelayData delayData;

	private XmlData xmlData;

	public DelayData getDelayData() {
		return delayData;
	}

	public void setDelayData(DelayData delayData) {
		this.delayData = delayData;
	}

	public XmlData getXmlData() {
		return xmlData;
	}

	public void setXmlData(XmlData xmlData) {
		this.xmlData = xmlData;
	}

	public String toString() {
		return "Body[delayData=" + delayData + ", xmlData=" + xmlData + "]";
	}
}
