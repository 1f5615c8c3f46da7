package com.yk;

/**
 * Stand-in for the telemetry model's package: a head and a body.
 */
public class DataPackage {

	private Head head;

	private Body body;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public String toString() {
		return "DataPackage[head=" + head + ", body=" + body + "]";
	}
}
