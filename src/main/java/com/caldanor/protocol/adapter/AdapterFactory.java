/*
 * Keeps adapter configurations and live adapter instances by name, in one shared instance returned
 * by getFactory. A config arrives through addAdapterConfig, either directly or through the UDP and
 * TCP helpers. Its adapter is built by reflection from the config's class name and initialised
 * with the config's parameters. This happens at once when startup is "true", or else on the first
 * getAdapterComponent call for that name, and the adapter is reused afterwards.
 */
package com.caldanor.protocol.adapter;

import com.caldanor.protocol.adapter.config.AdapterConfig;
import com.caldanor.protocol.adapter.impl.TCPAdapterImpl;
import com.caldanor.protocol.adapter.impl.UDPAdapterImpl;
import com.xpoplarsoft.framework.utils.ClassFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 适配器工厂类
 * 
 */
public class AdapterFactory {

    private static AdapterFactory factory;

    private Map<String, IAdapter> contain;

    private Map<String, AdapterConfig> configContain;

    public static AdapterFactory getFactory() {
        if (factory == null) {
            factory = new AdapterFactory();
        }
        return factory;
    }

    public AdapterFactory() {

        contain = new HashMap<String, IAdapter>();
        configContain = new HashMap<String, AdapterConfig>();
    }

    public IAdapter getAdapterComponent(String componentName) {
        // A cached adapter is returned as is. A name with neither a config nor a cached adapter
        // leaves adapterConfig null, and the call throws NullPointerException.
        IAdapter adapter = contain.get(componentName);
        if (adapter == null) {
            AdapterConfig adapterConfig = configContain.get(componentName);

            adapter = (IAdapter) ClassFactory.getInstance(adapterConfig.getClassImpl());
            adapter.init(adapterConfig.getParameter());

            contain.put(componentName, adapter);

        }

        return adapter;
    }

    public void addAdapterConfig(AdapterConfig config) {
        // A config with an existing name replaces the old one. An adapter already cached under
        // that name stays in use unless this config starts a new one.
        configContain.put(config.getName(), config);
        if ("true".equalsIgnoreCase(config.getStartup())) {
            IAdapter adapter = (IAdapter) ClassFactory.getInstance(config.getClassImpl());
            adapter.init(config.getParameter());
            contain.put(config.getName(), adapter);

        }
    }

    public void addUDPAdapterConfig(String name, String ip, String port) {
        AdapterConfig config = new AdapterConfig();
        config.setClassImpl(UDPAdapterImpl.class.getName());
        config.setName(name);
        // Startup "true" makes addAdapterConfig build the adapter straight away instead of on
        // first lookup.
        config.setStartup("true");
        config.setParameter("address", ip);
        config.setParameter("port", port);
        addAdapterConfig(config);
    }

    public void addTCPAdapterConfig(String name, String ip, String port) {
        AdapterConfig config = new AdapterConfig();
        config.setClassImpl(TCPAdapterImpl.class.getName());
        config.setName(name);
        config.setStartup("true");
        config.setParameter("address", ip);
        config.setParameter("port", port);
        addAdapterConfig(config);
    }

    public AdapterConfig getAdapterConfig(String name) {
        return configContain.get(name);
    }

}
