/*
 * Health record that BroadcastServer serializes to JSON with Gson and ReviceServer parses back,
 * naming a work group with its weight and run mode. Defaults fill any field missing from parsed
 * JSON: processType 1, runMode 0, runState 0.
 */
package com.caldanor.protocol.detect;

/**
 * 
 * <b>类功能描述</b>
 * 健康检查数据
 */
public class DetectBean{
	/**工作组名称*/
	private String processCode;
	/**卫星ID*/
	private int satId;
	/**进程类型[1采集进程|2所有进程（接收、业务、存储）]*/
	private int processType = 1;
	/**运行方式（0主机、1备机、2无效）*/
	private int runMode = 0;
	/**运行状态（0运行1中断2恢复）*/
	private int runState = 0;
	/**权重（0-100优先级，值越小权重越大）*/
	private int weight;
	/**不需设置*/
	private String message;
	
	public String getProcessCode() {
		return processCode;
	}
	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}
	public int getSatId() {
		return satId;
	}
	public void setSatId(int satId) {
		this.satId = satId;
	}
	public int getProcessType() {
		return processType;
	}
	public void setProcessType(int processType) {
		this.processType = processType;
	}
	public int getRunMode() {
		return runMode;
	}
	public void setRunMode(int runMode) {
		this.runMode = runMode;
	}
	public int getRunState() {
		return runState;
	}
	public void setRunState(int runState) {
		this.runState = runState;
	}
	/**
	 * ReviceServer compares this with its own configured weight and acts only on strictly smaller
	 * values.
	 */
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
