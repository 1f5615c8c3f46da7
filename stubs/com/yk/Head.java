package com.yk;

/**
 * Stand-in for the telemetry model's package head.
 */
public class Head {

	/** 2000-01-01 00:00 UTC in milliseconds */
	private static final long EPOCH_2000 = 946684800000L;

	private static final long DAY = 86400000L;

	private int syn;
	private byte ver;
	private int taskSign;
	private int sourceSign;
	private int targetSign;
	private int mesSign;
	private int packageNum;
	private byte flag;
	private int sendDate;
	private int sendTime;

	/**
	 * Whole days since 2000-01-01 00:00 UTC.
	 */
	public int jiDay(long millis) {
		return (int) Math.floorDiv(millis - EPOCH_2000, DAY);
	}

	/**
	 * The time of that day in units of 0.1 ms.
	 */
	public int jiSecond(long millis) {
		return (int) (Math.floorMod(millis - EPOCH_2000, DAY) * 10);
	}

	public int getSyn() {
		return syn;
	}

	public void setSyn(int syn) {
		this.syn = syn;
	}

	public byte getVer() {
		return ver;
	}

	public void setVer(byte ver) {
		this.ver = ver;
	}

	public int getTaskSign() {
		return taskSign;
	}

	public void setTaskSign(int taskSign) {
		this.taskSign = taskSign;
	}

	public int getSourceSign() {
		return sourceSign;
	}

	public void setSourceSign(int sourceSign) {
		this.sourceSign = sourceSign;
	}

	public int getTargetSign() {
		return targetSign;
	}

	public void setTargetSign(int targetSign) {
		this.targetSign = targetSign;
	}

	public int getMesSign() {
		return mesSign;
	}

	public void setMesSign(int mesSign) {
		this.mesSign = mesSign;
	}

	public int getPackageNum() {
		return packageNum;
	}

	public void setPackageNum(int packageNum) {
		this.packageNum = packageNum;
	}

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public int getSendDate() {
		return sendDate;
	}

	public void setSendDate(int sendDate) {
		this.sendDate = sendDate;
	}

	public int getSendTime() {
		return sendTime;
	}

	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}

	public String toString() {
		return "Head[syn=" + syn + ", ver=" + ver + ", taskSign=" + taskSign + ", sourceSign=" + sourceSign
				+ ", targetSign=" + targetSign + ", mesSign=0x" + Integer.toHexString(mesSign) + ", packageNum="
				+ packageNum + ", flag=" + flag + ", sendDate=" + sendDate + ", sendTime=" + sendTime + "]";
	}
}
