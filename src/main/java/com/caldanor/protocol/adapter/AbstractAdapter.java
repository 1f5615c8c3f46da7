/*
 * Holds the map given to init, not a copy, and answers getParameter from it; before init, every
 * lookup returns null.
 */
package com.caldanor.protocol.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 适配器基类，保存初始化参数
 */
public abstract class AbstractAdapter implements IAdapter {

    private Map<String, String> config = new HashMap<String, String>();

    public void init(Map<String, String> config) {
        this.config = config;
    }

    public String getParameter(String key) {
        return config.get(key);
    }
}
