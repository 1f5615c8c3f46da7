/*
 * Reads adapter definitions from config/connector/adapter.xml under the project path and registers
 * each one with the shared AdapterFactory. The map-taking load builds the JDOM document and hands
 * it to the static load. That method turns each adapter element, in turn, into an AdapterConfig
 * with its param children. Exceptions are caught and logged, not thrown to the caller.
 */
package com.caldanor.protocol.adapter.config;

import com.caldanor.protocol.adapter.AdapterFactory;
import com.xpoplarsoft.framework.load.Load;
import com.xpoplarsoft.framework.startup.FrameStartup;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class AdapterConfigLoad implements Load {

    private static Log log = LogFactory.getLog(AdapterConfigLoad.class);

    @SuppressWarnings("rawtypes")
    public void load(Map map) {

        if (log.isInfoEnabled()) {
            log.info("[AdapterConfigLoad]启动开始");
        }

        String filePath = FrameStartup.PROJECT_PATH + "config/connector/adapter.xml";

        SAXBuilder builder = new SAXBuilder();
        // 禁止解析外部实体
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            // A missing or malformed file throws here, so nothing is registered and only the error
            // is logged.
            Document doc = builder.build(new File(filePath));
            load(doc);
        }
        catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("解析[adapter.xml]配置文件发生异常", e);
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void load(Document doc) {
        try {
            Element rootEl = doc.getRootElement();
            List<Element> adapterList = rootEl.getChildren("adapter");
            // The try wraps the whole loop, so an exception on one adapter element stops the
            // remaining ones. Those already added stay registered.
            for (Element e1 : adapterList) {

                String adapterName = e1.getAttributeValue("name");
                // An absent startup attribute gives null, which does not equal "true", so that
                // adapter is built lazily on first lookup.
                String startup = e1.getAttributeValue("startup");
                String classImpl = e1.getAttributeValue("classImpl");

                AdapterConfig config = new AdapterConfig();
                config.setName(adapterName);
                config.setStartup(startup);
                config.setClassImpl(classImpl);

                List<Element> paramList = e1.getChildren("param");
                for (Element e2 : paramList) {
                    String name = e2.getAttributeValue("name");
                    String value = e2.getAttributeValue("value");
                    config.setParameter(name, value);

                }

                AdapterFactory.getFactory().addAdapterConfig(config);
            }

        }
        catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("解析[adapter.xml]配置文件发生异常", e);
            }
        }
    }
}
