package com.yk.data;

import java.util.Arrays;

/**
 * Stand-in for the telemetry model's parameter: a number, type, level and its source bytes.
 */
public class Parameter {

	private int tmNum;
	private byte tmType;
	private byte tmLevel;
	private byte[] tmSource;

	public int getTmNum() {
		return tmNum;
	}

	public void setTmNum(int tmNum) {
		this.tmNum = tmNum;
	}

	public byte getTmType() {
		return tmType;
	}

	public void setTmType(byte tmType) {
		this.tmType = tmType;
	}

	public byte getTmLevel() {
		return tmLevel;
	}

	public void setTmLevel(byte tmLevel) {
		this.tmLevel = tmLevel;
	}

	public byte[] getTmSource() {
		return tmSource;
	}

	public void setTmSource(byte[] tmSource) {
		this.tmSource = tmSource;
	}

	public String toString() {
		return "Parameter[tmNum=" + tmNum + ", tmType=" + tmType + ", tmLevel=" + tmLevel + ", tmSource="
				+ Arrays.toString(tmSource) + "]";
	}
}
