package com.yk.data.delay;

import com.yk.data.Parameter;

import java.util.List;

/**
 * Stand-in for the telemetry model's delay group: its time and its parameters.
 */
public class DelayGroupParameter {

	private int gp_jd;
	private double gp_t;
	private List<Parameter> parameters;

	public int getGp_jd() {
		return gp_jd;
	}

	public void setGp_jd(int gp_jd) {
		this.gp_jd = gp_jd;
	}

	public double getGp_t() {
		return gp_t;
	}

	public void setGp_t(double gp_t) {
		this.gp_t = gp_t;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public String toString() {
		return "DelayGroupParameter[gp_jd=" + gp_jd + ", gp_t=" + gp_t + ", parameters=" + parameters + "]";
	}
}
