/*
 * Holds one process-wide role flag, 0 for master or 1 for backup, starting as backup.
 * BroadcastServer reads it on each cycle and MasterServer.stop resets it.
 */
package com.caldanor.protocol.detect;

/**
 * 
 * <b>类功能描述</b>
 * 机器运行状态
 */
public class MachineServer {
	
	/**0主机、1备机*/
	private static int machineState = 1;
	
	/**
	 * 设置成为主机
	 */
	public static void setMasterMachine(){
		machineState = 0;
	}

	/**
	 * 设置成为备机
	 */
	public static void setBackUpMachine(){
		machineState = 1;
	}
	
	/**
	 * 获取当前机器状态
	 * @return
	 */
	public static int getMachineState(){
		return machineState;
	}
}
