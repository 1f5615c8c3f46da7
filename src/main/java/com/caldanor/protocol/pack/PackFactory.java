/*
 * Singleton that creates one PackImpl on the first getPackComponent call and returns that same
 * object afterwards. Both accessors are synchronized.
 */
package com.caldanor.protocol.pack;

import com.caldanor.protocol.pack.impl.PackImpl;

/**
 * 包工厂(目前对所有拆包均采用了一个拆包类)
 * 
 *
 */
public class PackFactory {

	private static PackFactory instance;
	
	private IPack pack;

	public static synchronized PackFactory getInstance() {

		if (instance == null) {
			instance = new PackFactory();
		}
		return instance;

	}
	
	/**
	 * 获取拆包组件(首次调用时创建)
	 * @return
	 */
	public synchronized IPack getPackComponent(){
		if(this.pack==null){
			pack = new PackImpl();
		}
		return this.pack;
	}

}
