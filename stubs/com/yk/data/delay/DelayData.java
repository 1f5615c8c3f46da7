package com.yk.data.delay;

import java.util.List;

/**
 * Stand-in for the telemetry model's delay data: a list of package parameters.
 */
public class DelayData {

	private List<PackageParameter> packageParameters;

	public List<PackageParameter> getPackageParameters() {
		return packageParameters;
	}

	public void setPackageParameters(List<PackageParameter> packageParameters) {
		this.packageParameters = packageParameters;
	}

	public String toString() {
		return "DelayData" + packageParameters;
	}
}
