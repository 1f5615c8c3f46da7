/*
 * Builds an in-memory picture of one device from the database, looked up either by its code or by
 * its mid. Each load first reads the active device_info row for the identity fields, then that
 * device's dev_net rows for its data and message endpoints, then its dm rows, turning each into a
 * Param indexed both by code and by number. The two parameter maps are shared by load, putParam
 * and the lookups. Load only adds to them, so clear has to be called before an instance is reused
 * for another device.
 */
package com.caldanor.device;

import com.xpoplarsoft.framework.db.DBResult;
import com.xpoplarsoft.framework.db.SQLFactory;

import java.util.HashMap;
import java.util.Map;

public class Equipment {

	/**
	 * Stays -1 when load finds no active device_info row; in that case the dev_net query is
	 * skipped.
	 */
	private int id = -1;											//设备ID
	private int mid = -1;											//设备MID
	private String code = null;										//设备代号
	private String name = null;										//设备名称
	private String dataAddress = null;								//遥测IP
	private String dataPort = null;									//遥测端口
	private String messageAddress = null;							//消息IP
	private String messagePort = null;								//消息端口
	/**
	 * Parameters keyed by code. A later entry with the same code replaces the earlier one here
	 * even when its number differs, so the two maps can end up different sizes.
	 */
	private Map<String,Param> codeContain = new HashMap<String,Param>();
	private Map<Integer,Param> numContain = new HashMap<Integer,Param>();
	
	/**
	 * Empties only the parameter indexes; the identity and endpoint fields keep their values.
	 */
	public void clear(){
		codeContain.clear();
		numContain.clear();
	}
	
	/**
	 * The code is stored before any query so that the final dm query still uses the caller's value
	 * when no device_info row matches. When a row does match, the stored device_coding overwrites
	 * it.
	 */
	public void load(String devCode){
		this.setCode(devCode);
		
		StringBuilder sql = new StringBuilder();
		DBResult result = null;
		sql.append("select * from device_info where state = 0 and device_coding = '");
		//转义单引号
		sql.append(String.valueOf(this.code).replace("'", "''")).append("'");
		result = SQLFactory.getSqlComponent().queryInfo(sql.toString());
		// Only row 0 is read, so if several active rows share the code, the first one returned is
		// used.
		if(result != null && result.getRows() > 0){
			this.setId(Integer.parseInt(result.getObject(0, "pk_id").toString()));
			this.setMid(Integer.parseInt(result.getObject(0, "mid").toString()));
			this.setCode(result.getValue(0, "device_coding"));
			this.setName(result.getValue(0, "device_name"));
			
			sql.setLength(0);
			// The numeric id is wrapped in quotes, so an id of 7 yields dev_id = '7'.
			sql.append(" select * from dev_net t where t.dev_id = '").append(this.id).append("'");
			DBResult result2 = SQLFactory.getSqlComponent().queryInfo(sql.toString());
			for(int i = 0; i < result2.getRows(); i++){
				int type = Integer.parseInt(result2.getObject(i, "type").toString());
				// Type 1 fills the data endpoint and type 2 the message endpoint. Other types are
				// ignored, and when two rows share a type the later row wins.
				switch(type){
				case 1:{
					//数据
					this.setDataAddress(result2.getValue(i, "ip"));
					this.setDataPort(result2.getValue(i, "port"));
					break;
				}
				case 2:{
					//消息
					this.setMessageAddress(result2.getValue(i, "ip"));
					this.setMessagePort(result2.getValue(i, "port"));
					break;
				}
				
				}
			}
		}
		
		// Runs whether or not the device row was found above, and matches by code through the join
		// rather than by the id just read.
		sql.setLength(0);
		sql.append("select * from dm a ")
			.append("left join device_info b ")
			.append("on a.dev_id = b.pk_id ")
			.append("where b.state = 0 ")
			.append("and b.device_coding = '")
			.append(String.valueOf(code).replace("'", "''")).append("'");
		result = SQLFactory.getSqlComponent().queryInfo(sql.toString());
		if(result != null && result.getRows() > 0){
			for(int i = 0; i < result.getRows(); i++){
				Param param = new Param();
				param.setId(Integer.parseInt(result.getObject(i, "dm_id").toString()));
				param.setCode(result.getValue(i, "dm_code"));
				param.setName(result.getValue(i, "dm_name"));
				// Numeric columns are parsed from their string form. A non-numeric value throws
				// NumberFormatException and ends the load partway, leaving the rows already added
				// in the maps.
				param.setNum(Integer.parseInt(result.getObject(i, "dm_num").toString()));
				param.setDataType(Integer.parseInt(result.getObject(i, "data_type").toString()));
				// Each Param goes into both indexes; a code or number repeated across rows keeps
				// only the last row under that key.
				codeContain.put(param.getCode(), param);
				numContain.put(param.getNum(), param);
			}
		}
	}
	
	/**
	 * Same three steps as load(String), but keyed by mid. The mid is set first so the dm query at
	 * the end uses it even when no device_info row matches.
	 */
	public void load(int devMid){
		this.setMid(devMid);
		StringBuilder sql = new StringBuilder();
		DBResult result = null;
		// The mid is appended as a bare number, e.g. 12 gives "mid = 12".
		sql.append("select * from device_info where state = 0 and mid = ");
		sql.append(this.mid);
		result = SQLFactory.getSqlComponent().queryInfo(sql.toString());
		if(result != null && result.getRows() > 0){
			this.setId(Integer.parseInt(result.getObject(0, "pk_id").toString()));
			this.setMid(Integer.parseInt(result.getObject(0, "mid").toString()));
			this.setCode(result.getValue(0, "device_coding"));
			this.setName(result.getValue(0, "device_name"));
			
			sql.setLength(0);
			sql.append(" select * from dev_net t where t.dev_id = '").append(this.id).append("'");
			DBResult result2 = SQLFactory.getSqlComponent().queryInfo(sql.toString());
			for(int i = 0; i < result2.getRows(); i++){
				int type = Integer.parseInt(result2.getObject(i, "type").toString());
				switch(type){
				case 1:{
					//数据
					this.setDataAddress(result2.getValue(i, "ip"));
					this.setDataPort(result2.getValue(i, "port"));
					break;
				}
				case 2:{
					//消息
					this.setMessageAddress(result2.getValue(i, "ip"));
					this.setMessagePort(result2.getValue(i, "port"));
					break;
				}
				
				}
			}
		}
		
		sql.setLength(0);
		sql.append("select * from dm a ")
			.append("left join device_info b ")
			.append("on a.dev_id = b.pk_id ")
			.append("where b.state = 0 ")
			.append("and b.mid = ")
			.append(mid);
		result = SQLFactory.getSqlComponent().queryInfo(sql.toString());
		if(result != null && result.getRows() > 0){
			for(int i = 0; i < result.getRows(); i++){
				Param param = new Param();
				param.setId(Integer.parseInt(result.getObject(i, "dm_id").toString()));
				param.setCode(result.getValue(i, "dm_code"));
				param.setName(result.getValue(i, "dm_name"));
				param.setNum(Integer.parseInt(result.getObject(i, "dm_num").toString()));
				param.setDataType(Integer.parseInt(result.getObject(i, "data_type").toString()));
				codeContain.put(param.getCode(), param);
				numContain.put(param.getNum(), param);
			}
		}
	}

	public String getMessageAddress() {
		return messageAddress;
	}

	public void setMessageAddress(String messageAddress) {
		this.messageAddress = messageAddress;
	}

	public String getMessagePort() {
		return messagePort;
	}

	public void setMessagePort(String messagePort) {
		this.messagePort = messagePort;
	}

	/**
	 * Returns null when no parameter with that code has been loaded or put.
	 */
	public Param getParamByCode(String code){
		return codeContain.get(code);
	}
	
	public Param getParamByNum(int num){
		return numContain.get(num);
	}
	
	/**
	 * Keys are read from the Param at insertion time, so changing its code or number afterwards
	 * leaves it under the old keys.
	 */
	public void putParam(Param param){
		this.codeContain.put(param.getCode(), param);
		this.numContain.put(param.getNum(), param);
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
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

	public String getDataAddress() {
		return dataAddress;
	}

	public void setDataAddress(String dataAddress) {
		this.dataAddress = dataAddress;
	}

	/**
	 * Kept as the string read from dev_net, not parsed; it stays null when no type 1 row exists.
	 */
	public String getDataPort() {
		return dataPort;
	}

	public void setDataPort(String dataPort) {
		this.dataPort = dataPort;
	}
	
	
}
