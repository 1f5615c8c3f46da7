package com.yk.data.delay;

import java.util.List;

/**
 * Stand-in for the telemetry model's package parameter: its own fields and its groups.
 */
public class PackageParameter {

	private int type;
	private int sou;
	private int jd;
	private double t;
	private int flag;
	private List<DelayGroupParameter> delayGroupParameters;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSou() {
		return sou;
	}

	public void setSou(int sou) {
		this.sou = sou;
	}

	public int getJd() {
		return jd;
	}

	public void setJd(int jd) {
		this.jd = jd;
	}

	public double getT() {
		return t;
	}

	public void setT(double t) {
		this.t = t;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List<DelayGroupParameter> getDelayGroupParameters() {
		return delayGroupParameters;
	}

	public void setDelayGroupParameters(List<DelayGroupParameter> delayGroupParameters) {
		this.delayGroupParameters = delayGroupParameters;
	}

	public String toString() {
		return "PackageParameter[type=" + type + ", sou=" + sou + ", jd=" + jd + ", t=" + t + ", flag=" + flag
				+ ", groups=" + delayGroupParameters + "]";
	}
}
