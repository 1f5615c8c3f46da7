/*
 * Caches one IDispatcher per class name and builds it through ClassFactory on first request. clear
 * empties the cache, so the next request builds a fresh instance.
 */
package com.caldanor.protocol.dispatcher;

import com.xpoplarsoft.framework.utils.ClassFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 入口组件工厂
 * 
 *
 */
public class DispatcherFactory {

	private static Map<String, IDispatcher> contain = new HashMap<String, IDispatcher>();

	/**
	 * 获取入口(根据名)
	 * @param name	多个同一个组件会存在多次初始化(故采用同步机制)
	 * @return
	 */
	public static synchronized IDispatcher getDispatcher(String name) {
		IDispatcher dispatcher = contain.get(name);
		// Runs under the class lock, so concurrent callers with the same name get one shared
		// instance. init is not called here.
		if (dispatcher == null) {
			dispatcher = (IDispatcher) ClassFactory.getInstance(name);
			contain.put(name, dispatcher);
		}
		return dispatcher;
	}
	
	/**
	 * 清空数据
	 */
	public static void clear(){
		contain.clear();
	}

}
