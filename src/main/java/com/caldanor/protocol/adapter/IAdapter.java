package com.caldanor.protocol.adapter;

import java.util.Map;

/**
 * 组件适配器接口
 */
public interface IAdapter {

    /**
     * 组件初始化
     * 
     * @param config
     */
    public void init(Map<String, String> config);

    /**
     * 获得初始化参数值
     * 
     * @param key
     */
    public String getParameter(String key);
}
