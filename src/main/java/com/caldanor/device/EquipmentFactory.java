/*
 * Keeps one process-wide cache of Equipment objects keyed by mid, in insertion order. getEquipment
 * either serves only what is already cached (single-equipment mode) or loads and caches on a miss.
 * The loadEquipment methods always build and load a fresh object, replacing any cached one with
 * the same mid. devCode is held here for EquipmentLoad to read.
 */
package com.caldanor.device;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class EquipmentFactory {

	private static EquipmentFactory instance = null;
	
	/**
	 * Keys are the mid each Equipment holds after loading; a code lookup that matched no row is
	 * stored under -1.
	 */
	private Map<Integer,Equipment> contain = new LinkedHashMap<Integer,Equipment>();
	
	
	private boolean singleEquipmentFlag = false;
	private String devCode = null;
	
	public static EquipmentFactory getInstance(){
		if(instance == null){
			instance = new EquipmentFactory();
		}
		return instance;
	}
	
	/**
	 * Returns the live map, so callers' changes affect the cache.
	 */
	public Map<Integer,Equipment> getEquipmentList(){
		return contain;
	}
	
	public boolean containsEquipment(int mid){
		return this.contain.containsKey(mid);
	}
	
	public Equipment getEquipment(int mid){
		Equipment equipment = null;
		
		// In single mode nothing is loaded here; an uncached mid returns null.
		if(singleEquipmentFlag){
			equipment = contain.get(mid);
		}else{
			if(contain.containsKey(mid)){
				equipment = contain.get(mid);
			}else{
				equipment = new Equipment();
				equipment.load(mid);
				contain.put(equipment.getMid(), equipment);
			}
		}
		return equipment;
	}
	
	public Equipment getSingleEquipment(){
		Equipment equipment = null;
		// Yields the only entry when exactly one is cached, otherwise null; the loop runs once.
		if(contain.size() == 1){
			for(Iterator<Map.Entry<Integer, Equipment>> iterator = contain.entrySet().iterator(); iterator.hasNext();){
				Map.Entry<Integer, Equipment> entry = iterator.next();
				equipment = entry.getValue();
			}
		}
		return equipment;
	}
	
	public boolean loadEquipment(String devCode){
		Equipment equipment = new Equipment();
		equipment.load(devCode);
		// Always returns true, even when no row matched.
		contain.put(equipment.getMid(), equipment);
		return true;
	}
	
	public boolean loadEquipment(int mid){
		Equipment equipment = new Equipment();
		equipment.load(mid);
		contain.put(equipment.getMid(), equipment);
		return true;
	}

	public boolean isSingleEquipmentFlag() {
		return singleEquipmentFlag;
	}

	public void setSingleEquipmentFlag(boolean singleEquipmentFlag) {
		this.singleEquipmentFlag = singleEquipmentFlag;
	}

	public String getDevCode() {
		return devCode;
	}

	public void setDevCode(String devCode) {
		this.devCode = devCode;
	}
}
