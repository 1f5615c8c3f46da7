/*
 * Holds one adapter's name, startup text, implementing class name and parameters; setParameter
 * puts into the map, so a repeated name keeps its last value.
 */
package com.caldanor.protocol.adapter.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 适配器配置
 */
public class AdapterConfig {

    private String name;

    private String startup;

    private String classImpl;

    private Map<String, String> parameter = new HashMap<String, String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartup() {
        return startup;
    }

    public void setStartup(String startup) {
        this.startup = startup;
    }

    public String getClassImpl() {
        return classImpl;
    }

    public void setClassImpl(String classImpl) {
        this.classImpl = classImpl;
    }

    public void setParameter(String name, String value) {
        parameter.put(name, value);
    }

    /**
     * The adapter's init parameters.
     */
    public Map<String, String> getParameter() {
        // Returns the live map, not a copy, so changes made by callers reach this config.
        return parameter;
    }
}
