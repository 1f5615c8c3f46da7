package com.caldanor.device;

/**
 * One telemetry (tm) or command (dm) parameter of a satellite or device record.
 */
public class Param {

	private int id;													//参数ID
	private String code;											//参数代号
	private String name;											//参数名称
	private int num;												//参数编号
	private int dataType;											//数据类型

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
