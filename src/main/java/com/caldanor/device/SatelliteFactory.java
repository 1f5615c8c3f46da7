/*
 * Holds a single shared cache of Satellite objects keyed by mid, in insertion order. In
 * single-satellite mode getSatellite only reads the cache. Otherwise it loads and stores a
 * satellite on a miss. The loadSatellite methods always load a new object and replace any entry
 * with the same mid. satCode is kept here for SatelliteLoad.
 */
package com.caldanor.device;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SatelliteFactory {

	private static SatelliteFactory instance = null;
	
	/**
	 * Keys are each Satellite's mid after loading, so a code that matched no row lands under -1.
	 */
	private Map<Integer,Satellite> contain = new LinkedHashMap<Integer,Satellite>();
	
	
	private boolean singleSatelliteFlag = false;
	private String satCode = null;
	
	public static SatelliteFactory getInstance(){
		if(instance == null){
			instance = new SatelliteFactory();
		}
		return instance;
	}
	
	/**
	 * Returns the live map rather than a copy held by this class.
	 */
	public Map<Integer,Satellite> getSatelliteList(){
		return contain;
	}
	
	public boolean containsSatellite(int mid){
		return this.contain.containsKey(mid);
	}
	
	public Satellite getSatellite(int mid){
		Satellite satellite = null;
		
		// With the flag set, nothing is loaded here and an uncached mid gives null.
		if(singleSatelliteFlag){
			satellite = contain.get(mid);
		}else{
			if(contain.containsKey(mid)){
				satellite = contain.get(mid);
			}else{
				satellite = new Satellite();
				satellite.load(mid);
				contain.put(satellite.getMid(), satellite);
			}
		}
		return satellite;
	}
	
	public Satellite getSingleSatellite(){
		Satellite satellite = null;
		// Returns the sole entry only when exactly one satellite is cached, else null.
		if(contain.size() == 1){
			for(Iterator<Map.Entry<Integer, Satellite>> iterator = contain.entrySet().iterator(); iterator.hasNext();){
				Map.Entry<Integer, Satellite> entry = iterator.next();
				satellite = entry.getValue();
			}
		}
		return satellite;
	}
	
	public boolean loadSatellite(String satCode){
		Satellite satellite = new Satellite();
		satellite.load(satCode);
		// The result is true regardless of whether any row matched.
		contain.put(satellite.getMid(), satellite);
		return true;
	}
	
	public boolean loadSatellite(int mid){
		Satellite satellite = new Satellite();
		satellite.load(mid);
		contain.put(satellite.getMid(), satellite);
		return true;
	}

	public boolean isSingleSatelliteFlag() {
		return singleSatelliteFlag;
	}

	public void setSingleSatelliteFlag(boolean singleSatelliteFlag) {
		this.singleSatelliteFlag = singleSatelliteFlag;
	}

	public String getSatCode() {
		return satCode;
	}

	public void setSatCode(String satCode) {
		this.satCode = satCode;
	}
}
